/*
 * Reads the "name: value" lines of ../boot/params.cfg into a map and checks the run count, the
 * cycle count and the start-time list. It then runs ./start.sh in that folder once per run,
 * handing it the words of args. Every run waits for the one before it to end. An unreadable file,
 * a bad setting, a missing script or an interrupt all end in IllegalInputException, so the caller
 * handles a single exception type.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Starts the simulation with the settings that the GUI wrote to params.cfg in the boot directory
 *
 */
public class Start {

	/**
	 * Checks the settings that the GUI copies unchecked, then runs the simulation server's start
	 * script once per run, each time waiting for it to end. The words of args are handed to it.
	 */
	public static void start(String args) throws IllegalInputException {
		// The path is relative to the working directory, so the boot folder must sit beside the
		// folder the program runs from.
		File boot = new File("../boot");
		//read the "name: value" lines of params.cfg
		HashMap<String,String> params = new HashMap<String,String>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(new File(boot, "params.cfg")));
			String line;
			while((line = in.readLine()) != null) {
				int colon = line.indexOf(':');
				// The line is split only at its first colon, so a value may itself contain colons.
				// Lines with no colon are skipped, and a later line with the same name replaces an
				// earlier one.
				if(colon >= 0)
					params.put(line.substring(0, colon).trim(), line.substring(colon+1).trim());
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalInputException("cannot read ../boot/params.cfg: "+e.getMessage());
		}
		int runs = positive(params, "number_of_runs");
		// The cycle count is only checked here; its value is not used by this method.
		positive(params, "number_of_cycles");
		String s_time = params.get("experiment_start_time");
		// One or more whole numbers separated by spaces pass, for example "30 40 50". "30, 40"
		// fails, and so does an empty value.
		if(s_time == null || !s_time.matches("\\d+( +\\d+)*"))
			throw new IllegalInputException("experiment_start_time is not a list of whole numbers: "+s_time);

		ArrayList<String> command = new ArrayList<String>();
		command.add("./start.sh");
		// A blank args must add nothing, because splitting an empty string would give one empty
		// argument.
		if(!args.trim().equals(""))
			for(String arg : args.trim().split("\\s+"))
				command.add(arg);
		try {
			//one run after the other
			for(int run = 0; run < runs; run++)
				new ProcessBuilder(command).directory(boot).inheritIO().start().waitFor();
		} catch (IOException e) { //no start.sh in the boot directory
			throw new IllegalInputException("cannot run ../boot/start.sh: "+e.getMessage());
		} catch (InterruptedException e) {
			throw new IllegalInputException("the simulation was interrupted");
		}
	}

	//the value of the setting name, when it is a positive whole number
	private static int positive(HashMap<String,String> params, String name) throws IllegalInputException {
		String value = params.get(name);
		try {
			// A missing setting gives null, which parseInt rejects with NumberFormatException.
			// Zero and negative numbers fall through as well, so all these cases reach the throw
			// below.
			int number = Integer.parseInt(value);
			if(number > 0)
				return number;
		} catch (NumberFormatException e) {
		}
		throw new IllegalInputException(name+" is not a positive whole number: "+value);
	}
}
