/*
 * Tests the settings window by opening it through RmasGui.main against a fresh boot folder, as a
 * user would. The tests find the showing frame, read its private components by reflection, and
 * click buttons on the event dispatch thread. They then check the fields and the params.cfg that
 * the window writes. Modal dialogs block the click that opens them, so such clicks are queued
 * without waiting. The test then polls for the dialog, reads it and closes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the window, opened by RmasGui.main as a user opens it
 */
public class RmasGuiTest {

	/**
	 * The showing RmasGui frame that open found; every helper reads its fields.
	 */
	private RmasGui gui;

	@Before
	public void open() throws Exception {
		// Gives each test an empty boot folder whose start.sh only records its runs.
		StartTest.boot();
		RmasGui.main(new String[0]);
		//main shows the frame later on the event dispatch thread
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for(Frame frame : Frame.getFrames())
					if(frame instanceof RmasGui && frame.isShowing())
						gui = (RmasGui) frame;
			}
		});
	}

	@After
	public void close() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				gui.dispose();
			}
		});
	}

	private Object field(String name) throws Exception {
		Field field = RmasGui.class.getDeclaredField(name);
		field.setAccessible(true);
		// Renaming one of these RmasGui fields makes the tests fail with NoSuchFieldException.
		return field.get(gui);
	}

	private JTextField text(String name) throws Exception {
		return (JTextField) field(name);
	}

	private void click(String button) throws Exception {
		final AbstractButton clicked = (AbstractButton) field(button);
		// invokeAndWait returns only after the button's listeners have finished, so the next
		// assertion sees their effect.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				clicked.doClick();
			}
		});
	}

	//clicks Start Simulation, which fails, and returns the message that it shows
	private String startFails() throws Exception {
		final AbstractButton start = (AbstractButton) field("start_button");
		//the message dialog is modal, so the click must not be waited for
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				start.doClick();
			}
		});
		JDialog dialog = null;
		// Polls every 100 ms for about ten seconds at most. If no dialog shows, assertNotNull
		// fails.
		for(int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for(Window window : Window.getWindows())
				if(window instanceof JDialog && window.isShowing())
					dialog = (JDialog) window;
		}
		assertNotNull(dialog);
		final JDialog shown = dialog;
		// The message is read from the JOptionPane, the first component in the dialog's content
		// pane, and is expected to be a String.
		String message = (String) ((JOptionPane) shown.getContentPane().getComponent(0)).getMessage();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				shown.dispose();
			}
		});
		//the rest of the click
		EventQueue.invokeAndWait(new Runnable() {
			// An empty task queued after the dispose lets the click's handler resume and finish
			// before the check below.
			public void run() {
			}
		});
		//and no second message
		for(Window window : Window.getWindows())
			assertFalse(window instanceof JDialog && window.isShowing());
		return message;
	}

	private List<String> params() throws Exception {
		// One string per line, exactly as the window last wrote the file.
		return Files.readAllLines(new File(StartTest.boot, "params.cfg").toPath());
	}

	@Test
	public void opensWithItsDefaults() throws Exception {
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		assertEquals("DSA MaxSum", text("algorithms").getText());
		assertEquals("1", text("number_of_runs").getText());
		assertEquals("100", text("num_cycle").getText());
		assertEquals("30 40 50", text("start_time").getText());
		assertEquals(new File("/home/jdoe/svn_rmasbench/trunk/maps/gml/paris/map.gml").getPath(), text("mapName").getText());
		assertTrue(((Component) field("newVariableButton")).isShowing());
		assertFalse(text("variableName").isVisible());
		assertFalse(((Component) field("variableAdder")).isVisible());
	}

	@Test
	public void changeMapShowsTheChosenFile() throws Exception {
		// The file is created so the chooser has a real file to select. Its canonical path is what
		// mapName is expected to show.
		final File map = new File("../maps/kobe/map.gml").getCanonicalFile();
		map.getParentFile().mkdirs();
		map.createNewFile();
		final JFileChooser fc = (JFileChooser) field("fc");
		final AbstractButton mapSelector = (AbstractButton) field("mapSelector");
		//the open dialog is modal, so the click must not be waited for
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				mapSelector.doClick();
			}
		});
		// Waits up to about ten seconds for the chooser to appear.
		for(int i = 0; i < 100 && !fc.isShowing(); i++)
			Thread.sleep(100);
		assertTrue(fc.isShowing());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Selecting and approving inside an event task closes the open dialog as if the
				// user had picked the file.
				fc.setSelectedFile(map);
				fc.approveSelection();
			}
		});
		assertEquals(map.getPath(), text("mapName").getText());
	}

	@Test
	public void addedVariableReachesParamsCfg() throws Exception {
		click("newVariableButton");
		assertTrue(text("variableName").isShowing());
		//no name: not stored
		text("variableValues").setText("0.1");
		click("variableAdder");
		assertFalse(text("variableName").isVisible());
		click("newVariableButton");
		text("variableName").setText("alpha");
		text("variableValues").setText("0.5 0.7");
		click("variableAdder");
		//an illegal cycle count keeps the program from exiting
		text("num_cycle").setText("abc");
		startFails();
		// The list holds whole lines, so the variable must appear exactly as "name: values".
		assertTrue(params().contains("alpha: 0.5 0.7"));
		assertFalse(params().toString().contains("0.1"));
		//a failed start keeps the variables for the next one
		startFails();
		assertTrue(params().contains("alpha: 0.5 0.7"));
	}

	@Test
	public void startSimulationWritesEverySettingAndStaysOpenOnIllegalInput() throws Exception {
		text("algorithms").setText("MaxSum");
		text("number_of_runs").setText("2");
		text("num_cycle").setText("abc");
		text("start_time").setText("10 20");
		assertEquals("number_of_cycles is not a positive whole number: abc", startFails());
		// map_directory is expected to be the chooser's current folder, not the map file.
		String mapDirectory = ((JFileChooser) field("fc")).getCurrentDirectory().getCanonicalPath();
		assertEquals(Arrays.asList("assignment_group: AAMAS12", "base_package: RSLBench", "assignment_class: MaxSum",
				"experiment_start_time: 10 20", "number_of_runs: 2", "number_of_cycles: abc",
				"map_directory: " + mapDirectory), params());
		assertTrue(gui.isShowing());
		//params.cfg cannot be written: its error is shown and the simulation is not started
		File params = new File(StartTest.boot, "params.cfg");
		params.delete();
		// A folder named params.cfg makes the write fail. The message shown is the write error
		// itself, not an IllegalInputException.
		params.mkdir();
		assertEquals("../boot/params.cfg (Is a directory)", startFails());
		// runs.txt never appearing shows start.sh did not run.
		assertFalse(StartTest.runs.exists());
	}
}
