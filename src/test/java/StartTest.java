/*
 * Tests Start.start against a boot folder that the tests rebuild each time. Its start.sh appends
 * its arguments to runs.txt, so each run leaves one line. params writes good settings plus any
 * overriding lines. The tests check that runs repeat with the words of args, and that each bad
 * setting or missing file throws before anything runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Start with the params.cfg and start.sh of a boot folder that the tests control
 */
public class StartTest {

	/**
	 * This is the same relative path that Start uses, so both resolve against the same working
	 * directory.
	 */
	static final File boot = new File("../boot");
	static final File runs = new File(boot, "runs.txt");

	//a new ../boot whose start.sh adds a line with its arguments to runs.txt at each run
	static void boot() throws IOException {
		boot.mkdirs();
		// Clears runs.txt and params.cfg from earlier tests. An empty params.cfg folder, as
		// RmasGuiTest leaves behind, is removed too.
		for(File file : boot.listFiles())
			file.delete();
		File script = new File(boot, "start.sh");
		// echo "$@" joins the arguments with single spaces, so " -v  fast " is recorded as "-v
		// fast".
		Files.write(script.toPath(), "#!/bin/sh\necho \"$@\" >> runs.txt\n".getBytes());
		script.setExecutable(true);
	}

	//good settings, then the given lines, which replace them
	private static void params(String... lines) throws IOException {
		ArrayList<String> all = new ArrayList<String>(Arrays.asList("assignment_class: DSA MaxSum",
				"experiment_start_time: 30 40 50", "number_of_runs: 2", "number_of_cycles: 100"));
		// The overrides come last, and Start keeps the last value for a name, so they win.
		all.addAll(Arrays.asList(lines));
		Files.write(new File(boot, "params.cfg").toPath(), all);
	}

	@Test
	public void runsStartShOncePerRunWithTheArguments() throws Exception {
		boot();
		params();
		Start.start(" -v  fast ");
		// number_of_runs is 2 in the defaults, hence two lines.
		assertEquals(Arrays.asList("-v fast", "-v fast"), Files.readAllLines(runs.toPath()));
	}

	@Test
	public void illegalSettingsRunNothing() throws Exception {
		String[] illegal = {"number_of_runs: 0", "number_of_runs: two", "number_of_cycles: abc",
				"experiment_start_time: 30, 40"};
		for(String setting : illegal) {
			boot();
			params(setting);
			try {
				Start.start("");
				fail(setting);
			} catch (IllegalInputException e) {
				// For example, "number_of_runs: two" gives the name "number_of_runs" and the value
				// "two", and the message must start and end with these.
				String[] nameValue = setting.split(": ");
				assertTrue(e.getMessage(), e.getMessage().startsWith(nameValue[0]) && e.getMessage().endsWith(nameValue[1]));
			}
		}
		//no params.cfg
		boot();
		try {
			Start.start("");
			fail("no params.cfg");
		} catch (IllegalInputException e) {
		}
		//no start.sh
		params();
		new File(boot, "start.sh").delete();
		try {
			Start.start("");
			fail("no start.sh");
		} catch (IllegalInputException e) {
		}
		// Each boot() deletes runs.txt, so this covers only the last two cases.
		assertFalse(runs.exists());
	}
}
