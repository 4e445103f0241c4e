/*
 * Collects the settings for one simulation launch in a Swing form, writes them as "key: value"
 * lines to ../boot/params.cfg and then calls Start.start. The map is picked with a JFileChooser,
 * and a property listener copies each new selection into the read-only mapName field. Extra
 * algorithm variables are entered in a hidden name/value panel, which the Add Variable and Add
 * buttons swap in and out. Each entry goes into algVariables, which the start handler reads when
 * it writes the file. The file is always fully written and closed before Start.start runs, and a
 * write failure returns before the simulation is started.
 */
import java.awt.EventQueue;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * 
 * The GUI and main class
 * 
 * It ask the user to take some informations about the simulation
 *
 */
public class RmasGui extends JFrame{


	//the GUI sets the algorithm variables as a couples hash map, name of the
	//variable and variable value
	private HashMap<String,String> algVariables = new HashMap<String,String>();
	private JLabel algLabel;
	/**
	 * Its text is written verbatim as the assignment_class value, so the default "DSA MaxSum"
	 * becomes the line "assignment_class: DSA MaxSum".
	 */
	private JTextField algorithms;
	private JLabel cycle_label;
	/**
	 * The chooser holds both the selected map file, which is shown in mapName, and the current
	 * directory, which is written as map_directory.
	 */
	private JFileChooser fc;
	private JLabel titleLabel;
	private JLabel mapLabel;
	private JTextField mapName;
	private JButton mapSelector;
	private JButton newVariableButton;
	private JTextField num_cycle;
	private JTextField number_of_runs;
	private JLabel number_of_runs_label;
	private JLabel s_time_label;
	private JButton start_button;
	/**
	 * Copied as typed, so the default "30 40 50" reaches the file as "experiment_start_time: 30 40
	 * 50".
	 */
	private JTextField start_time;
	private JButton variableAdder;
	private JTextField variableName;
	private JLabel variableNameLabel;
	/**
	 * The whole text is stored as one value, so several space-separated values stay a single
	 * string under one name.
	 */
	private JTextField variableValues;
	private JLabel variableValuesLabel;

	/** Creates new form RmasGui */
	public RmasGui() {
		// Must run first: every widget field is null until initComponents creates it, so the
		// setVisible calls below depend on it.
		initComponents();
		//we show these only when the user needs to insert a new variable for the algorithm
		variableAdder.setVisible(false);
		// The name/value inputs start hidden, so only the Add Variable button is shown at first;
		// the two handlers below swap these two modes.
		variableNameLabel.setVisible(false);
		variableValuesLabel.setVisible(false);
		variableValues.setVisible(false);
		variableName.setVisible(false);	
	}

	/**
	 * Creates every widget, sets its default text, wires each button to its handler, lays
	 * everything out with GroupLayout and finally packs the frame to its preferred size.
	 */
	private void initComponents() {

		fc = new JFileChooser();
		algLabel = new JLabel();
		cycle_label = new JLabel();
		num_cycle = new JTextField();
		s_time_label = new JLabel();
		start_time = new JTextField();
		titleLabel = new JLabel();
		start_button = new JButton();
		mapLabel = new JLabel();
		mapSelector = new JButton();
		mapName = new JTextField();
		newVariableButton = new JButton();
		variableAdder = new JButton();
		variableName = new JTextField();
		variableValues = new JTextField();
		variableNameLabel = new JLabel();
		variableValuesLabel = new JLabel();
		algorithms = new JTextField();
		number_of_runs_label = new JLabel();
		number_of_runs = new JTextField();
		//we set the default value of the map
		fc.setSelectedFile(new File("/home/jdoe/svn_rmasbench/trunk/maps/gml/paris/map.gml"));
		// The listener is called for every property change on the chooser, so selectedFile itself
		// filters for selected-file changes.
		fc.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				selectedFile(evt);
			}
		});

		// Closing the window ends the whole JVM, not just this frame.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		algLabel.setText("Algorithms");

		cycle_label.setText("Number of cycles:");
		//default number of cycle
		num_cycle.setText("100");

		s_time_label.setText("Start times:");
		//default start time
		start_time.setText("30 40 50");

		
		titleLabel.setFont(new Font("TeX Gyre Bonum", Font.PLAIN, 24)); //font
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("RMAS Benchmark");

		start_button.setText("Start Simulation!");
		start_button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				start_buttonActionPerformed(evt);
			}
		});

		mapLabel.setText("Map:");

		mapSelector.setText("Change Map");
		mapSelector.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mapSelectorHandler(evt);
			}
		});

		// Not editable, so the map can only change through the chooser and its listener.
		mapName.setEditable(false);
		//display the path
		mapName.setText(fc.getSelectedFile().getPath());
		
		newVariableButton.setText("Add Variable");
		newVariableButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newVariableButtonHandler(evt);
			}
		});

		variableAdder.setText("Add");
		variableAdder.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addVariableHandler(evt);
			}
		});

		variableNameLabel.setText("Variable Name:");

		variableValuesLabel.setText("Variable Values:");

		algorithms.setText("DSA MaxSum");
		//default we run the simulation only one time
		number_of_runs_label.setText("Number of runs:");
		// Kept as text; only the start handler reads it, and it copies it to number_of_runs
		// unchanged.
		number_of_runs.setText("1");

		
//		Graphical components
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontal placement; the fixed gaps and widths here are in pixels.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.TRAILING)
								.add(layout.createSequentialGroup()
										.add(0, 0, Short.MAX_VALUE)
										.add(mapSelector))
										.add(layout.createSequentialGroup()
												.add(layout.createParallelGroup(GroupLayout.LEADING)
														.add(GroupLayout.TRAILING, layout.createSequentialGroup()
																.addContainerGap()
																.add(algLabel, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
																.add(18, 18, 18)
																.add(algorithms, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
																.add(105, 105, 105))
																.add(layout.createSequentialGroup()
																		.add(14, 14, 14)
																		.add(layout.createParallelGroup(GroupLayout.TRAILING)
																				.add(variableAdder, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
																				.add(layout.createSequentialGroup()
																						.add(variableValuesLabel)
																						.addPreferredGap(LayoutStyle.RELATED)
																						.add(variableValues, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)))
																						.addPreferredGap(LayoutStyle.RELATED, 119, Short.MAX_VALUE)))
																						.add(layout.createParallelGroup(GroupLayout.LEADING)
																								.add(layout.createSequentialGroup()
																										.add(number_of_runs_label)
																										.addPreferredGap(LayoutStyle.RELATED)
																										.add(number_of_runs, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
																										.add(layout.createSequentialGroup()
																												.add(cycle_label)
																												.add(18, 18, 18)
																												.add(num_cycle, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
																												.add(layout.createSequentialGroup()
																														.add(s_time_label)
																														.addPreferredGap(LayoutStyle.RELATED)
																														.add(start_time, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
																														.add(layout.createSequentialGroup()
																																.add(mapLabel)
																																.add(18, 18, 18)
																																.add(mapName, GroupLayout.PREFERRED_SIZE, 226, GroupLayout.PREFERRED_SIZE)))))
																																.add(156, 160, Short.MAX_VALUE))
																																.add(layout.createSequentialGroup()
																																		.add(layout.createParallelGroup(GroupLayout.LEADING)
																																				.add(layout.createSequentialGroup()
																																						.add(40, 40, 40)
																																						.add(titleLabel, GroupLayout.PREFERRED_SIZE, 598, GroupLayout.PREFERRED_SIZE))
																																						.add(layout.createSequentialGroup()
																																								.addContainerGap()
																																								.add(newVariableButton))
																																								.add(layout.createSequentialGroup()
																																										.add(18, 18, 18)
																																										.add(variableNameLabel)
																																										.addPreferredGap(LayoutStyle.RELATED)
																																										.add(variableName, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
																																										.add(layout.createSequentialGroup()
																																												.add(261, 261, 261)
																																												.add(start_button, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)))
																																												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		// Vertical placement. Each component added here also appears in the horizontal group
		// above, since GroupLayout needs every component placed along both axes.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(titleLabel, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.add(23, 23, 23)
										.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(algLabel)
												.add(algorithms, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
												.add(layout.createSequentialGroup()
														.add(18, 18, 18)
														.add(layout.createParallelGroup(GroupLayout.BASELINE)
																.add(number_of_runs_label, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
																.add(number_of_runs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
																.add(22, 22, 22)
																.add(layout.createParallelGroup(GroupLayout.LEADING)
																		.add(newVariableButton)
																		.add(layout.createParallelGroup(GroupLayout.BASELINE)
																				.add(cycle_label)
																				.add(num_cycle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
																				.addPreferredGap(LayoutStyle.UNRELATED)
																				.add(layout.createParallelGroup(GroupLayout.LEADING)
																						.add(layout.createSequentialGroup()
																								.add(layout.createParallelGroup(GroupLayout.BASELINE)
																										.add(s_time_label)
																										.add(start_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																										.add(18, 18, 18)
																										.add(layout.createParallelGroup(GroupLayout.BASELINE)
																												.add(mapLabel)
																												.add(mapName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																												.add(18, 18, 18)
																												.add(layout.createParallelGroup(GroupLayout.LEADING)
																														.add(mapSelector)
																														.add(variableAdder))
																														.add(28, 28, 28)
																														.add(start_button, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
																														.add(layout.createSequentialGroup()
																																.add(layout.createParallelGroup(GroupLayout.BASELINE)
																																		.add(variableNameLabel)
																																		.add(variableName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																																		.addPreferredGap(LayoutStyle.UNRELATED)
																																		.add(layout.createParallelGroup(GroupLayout.BASELINE)
																																				.add(variableValuesLabel)
																																				.add(variableValues, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
																																				.addContainerGap(139, Short.MAX_VALUE))
				);
		// Sizes the frame from the preferred sizes the two groups produce.
		pack();
	}

	/**
	 * Reads every field as text and copies it into the config unchanged. It adds the user's extra
	 * variables, then hands control to Start.start.
	 */
	private void start_buttonActionPerformed(java.awt.event.ActionEvent evt) {
		//all the parameter for the simulation are set in a file params.cfg in the boot directory
		String algs = algorithms.getText();
		String n_cycle = num_cycle.getText();
		String s_time = start_time.getText();
		String n_runs = number_of_runs.getText();
		// Stays empty if the canonical path cannot be resolved, and is then written as
		// "map_directory: " with no value.
		String mapDirectory = "";
		try {
			// This is the chooser's current directory, not the selected file. Because
			// setSelectedFile moves the current directory to the file's parent, choosing a map.gml
			// writes the folder that contains it.
			mapDirectory = fc.getCurrentDirectory().getCanonicalPath();
		} catch (IOException e1) {
		}
		try {
			// The relative path resolves against the process working directory, and FileWriter
			// truncates any earlier params.cfg.
			BufferedWriter out = new BufferedWriter(new FileWriter(new File("../boot/params.cfg")));
			out.write("assignment_group: AAMAS12\n"); //we use AAMAS12 group of algorithms
			out.write("base_package: RSLBench\n");
			// The extra variables follow, one "name: value" line each, in HashMap iteration order,
			// which is unspecified and can differ from the order they were added in.
			out.write("assignment_class: "+algs+"\n");
			///write the other variables
			for(String variableName :algVariables.keySet())
				out.write(variableName+": "+algVariables.get(variableName)+"\n");
			out.write("experiment_start_time: "+s_time+"\n");
			out.write("number_of_runs: "+n_runs+"\n");
			out.write("number_of_cycles: "+n_cycle+"\n");
			out.write("map_directory: "+mapDirectory+"\n");
			// The writer is closed here, before Start.start is called, so the file content is
			// complete by then.
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Shows the I/O error text to the user in addition to the stack trace on standard
			// error.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Start Simulation", JOptionPane.ERROR_MESSAGE);
			return; //a missing or stale params.cfg starts nothing
		}		
		try {
			// The program exits only when Start.start returns normally. If it throws
			// IllegalInputException, the frame shows its message and stays open for another
			// attempt, with the variables kept.
			Start.start("");//start the simulation
			algVariables.clear(); //reset the variable for variables
			// Reached only after Start.start returns, and it ends the JVM along with this frame.
			System.exit(1);//close the program, all the work is done
		} catch (IllegalInputException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Start Simulation", JOptionPane.ERROR_MESSAGE);
		}


	}

	/**
	 * The dialog's return value is not read. mapName is updated by the property listener whenever
	 * the chooser's selected file changes.
	 */
	private void mapSelectorHandler(java.awt.event.ActionEvent evt) {
		fc.showOpenDialog(this); //file chooser
	}

	private void selectedFile(PropertyChangeEvent evt) {
		// Other chooser properties, such as directory changes, are ignored here.
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
			try{
				// getSelectedFile can be null, and then the NullPointerException is swallowed and
				// mapName keeps its previous path.
				mapName.setText(fc.getSelectedFile().getPath());
			}catch(NullPointerException e){
			}
		}
	}

	//handles the Add Var button
	private void newVariableButtonHandler(java.awt.event.ActionEvent evt) {
		// Switches to input mode: the Add Variable button is hidden and the name and value fields
		// with their labels and the Add button are shown.
		newVariableButton.setVisible(false);
		variableAdder.setVisible(true);
		variableNameLabel.setVisible(true);
		variableValuesLabel.setVisible(true);
		variableValues.setVisible(true);
		variableName.setVisible(true);
	}

	/**
	 * Switches the panel back and stores the pair only when both fields are non-empty. A pair with
	 * either field blank is dropped without a message, and text of spaces only counts as
	 * non-empty. Putting a name that already exists replaces its value, so adding x=1 and then x=2
	 * leaves "x: 2" as the only line for x. Both fields are cleared in every case, so the next
	 * entry starts blank.
	 */
	private void addVariableHandler(java.awt.event.ActionEvent evt) {
		//switch the graphics
		newVariableButton.setVisible(true);
		variableAdder.setVisible(false);
		variableNameLabel.setVisible(false);
		variableValuesLabel.setVisible(false);
		variableValues.setVisible(false);
		variableName.setVisible(false);

		//		take the input
		if(!(variableName.getText().equals("") || variableValues.getText().equals("")))
			algVariables.put(variableName.getText(), variableValues.getText());
		variableName.setText("");
		variableValues.setText("");

	}


	/**
	 * Sets the Nimbus look and feel if it is installed; otherwise the default look and feel stays.
	 * Any failure while setting it is logged, and startup continues.
	 */
	public static void main(String args[]) {
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(RmasGui.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(RmasGui.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(RmasGui.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(RmasGui.class.getName()).log(Level.SEVERE, null, ex);
		}

		// The frame is built and shown on the event dispatch thread, where Swing components are
		// meant to be created.
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				new RmasGui().setVisible(true);
			}
		});
	}


}
