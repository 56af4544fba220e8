/*
 * Shows a window whose table lists each FeatureFlags2 entry against every EdfMode, with check
 * boxes that collapse or restore mode columns, and buttons that close the window or save the table
 * to a file the user picks. buildColumns must run after construction: it fills the model and
 * creates the check boxes that setColumnWidths reads, each at the same index as its table column.
 * main either writes the same grid straight to a file through exportColumns, driven by
 * command-line arguments, or sets the look and feel and starts MainLauncher2 on the event thread.
 * Labels, messages and layout constraints come from the static strings table by index.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class MainFrame3 extends JFrame {
	
	private static final long serialVersionUID = -1385175209613859822L;

	public Style titleStyle, labelStyle, valueStyle;

	private HeaderPanel dataPanel;
	private JPanel southPanel, checkBoxPanel;
	private JButton confirmButton;
	
	/**
	 * Starts at 2, and close() sets it back to 2; no code here assigns any other value.
	 */
	public int dialogResult = 2;
	public String selectedPath = "";
	
	/**
	 * Registered in the constructor for the Escape key, so Escape behaves like the cancel button.
	 */
	ActionListener escapeAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	};
	
	private JXTable table;
	private JScrollPane tableScroll;
	private MainFrame3 frame;
	private JCheckBox[] columnBoxes;
	
	private final int closeOperation = JFrame.DISPOSE_ON_CLOSE;

	/**
	 * Filled once by the static block below with 60 slots; every use in this class reads it by
	 * fixed index.
	 */
	private static final String[] strings;

	// Décode la table des chaînes
	static {
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 45;
		int pos = -1;
		int seed = 6;
		boolean lastPart = false;
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			// pos starts at -1, so this increment makes the first chunk begin at 0; later it skips
			// the length char read at the end of the previous chunk.
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 39;
						break;
					case 1:
						key = 58;
						break;
					case 2:
						key = 84;
						break;
					case 3:
						key = 21;
						break;
					case 4:
						key = 69;
						break;
					case 5:
						key = 10;
						break;
					default:
						key = 63;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ key));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switches to a second segment with its own chunk length and seed; lastPart makes the
			// next exhausted segment end the loop, so there are at most two passes.
			data = "";
			dataLength = "".length();
			chunkLength = 16;
			pos = -1;
			seed = 117;
			lastPart = true;
		}
		strings = decoded;
	}

	public MainFrame3() {
		setDefaultCloseOperation(closeOperation);
		frame = this;
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		   
		// WHEN_IN_FOCUSED_WINDOW fires whichever child holds focus, not only the root pane.
		this.rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame3.class.getResource(strings[45])));
		addWindowListener(new WindowCloseListener3(this));
		setTitle(strings[25]);
		setSize(888, 795);
		
		getContentPane().setLayout(new MigLayout("", strings[18], strings[19]));
		
		dataPanel = new HeaderPanel();
		getContentPane().add(dataPanel, strings[1]);
		
		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, strings[10]);
		FlowLayout panel3Layout = new FlowLayout();
		checkBoxPanel.setLayout(panel3Layout);
		panel3Layout.setAlignment(FlowLayout.CENTER);
		panel3Layout.setHgap(5);
		panel3Layout.setVgap(5);
			
		tableScroll = new JScrollPane();
		getContentPane().add(tableScroll, strings[15]);
		
		table = new JXTable();
		tableScroll.setViewportView(table);
		
		southPanel = new JPanel();
		southPanel.setBorder(null);
		getContentPane().add(southPanel, strings[11]);	
		southPanel.setLayout(new MigLayout(strings[40], strings[7], strings[35]));
			
		JPanel panel1 = new JPanel();
		southPanel.add(panel1, strings[21]);
		panel1.setLayout(new MigLayout(strings[56], strings[42], strings[24]));

		JButton cancelButton = new JButton(strings[39]);
		cancelButton.setActionCommand(strings[16]);
		cancelButton.setIcon(IconLoader.loadIcon(strings[6], strings[58], 16));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		
		panel1.add(cancelButton, strings[46]);
		
		confirmButton = new JButton(strings[51]);
		confirmButton.setFont(new Font(strings[12], Font.BOLD, 11));
		confirmButton.setActionCommand(strings[14]);
		confirmButton.setIcon(IconLoader.loadIcon(strings[22], strings[26], 16));
		confirmButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportData();
			}
		});

		// As the default button, confirm also runs when Enter is pressed, which starts the save.
		this.getRootPane().setDefaultButton(confirmButton);
		
		panel1.add(confirmButton, strings[17]);
	}
					
	/** Prend les colonnes par défaut et déclenche les événements pour les afficher ou les cacher*/
	final void buildColumns(){
		DefaultTableModel model = new DefaultTableModel(0, 0);
		String path = ReportInfo.getInfo();
		// Two extra slots keep box indexes equal to table column indexes: slots 0 and 1 stay null
		// for the label and description columns, and the first mode lands in slot 2 because
		// boxIndex is already 1 when the loop increments it.
		columnBoxes = new JCheckBox[EdfMode.values().length + 2];
		int boxIndex = 0;
						
		model.addColumn(strings[23]);
		boxIndex++;
		model.addColumn(strings[49]);
			
		EdfMode[] startingColumns = {EdfMode.DISCOVERPLUS, EdfMode.STANDARD, EdfMode.EXPERT, EdfMode.EDFAVANCEE};
			
		for(EdfMode x : EdfMode.values()) {
			boxIndex++;
			boolean isDefaultBox = false;

			// Only modes listed in startingColumns start checked; the rest start collapsed by the
			// width pass below.
			for(EdfMode y : startingColumns) {
				if(x.equals(y)) {
					isDefaultBox = true;
				}
			}
			columnBoxes[boxIndex] = new JCheckBox(x.getLabel());
			columnBoxes[boxIndex].setSelected(isDefaultBox);
			columnBoxes[boxIndex].addActionListener(new ColumnToggleListener(this, boxIndex));
			checkBoxPanel.add(columnBoxes[boxIndex]);
				
			model.addColumn((x.getLabel()));
		}
			
		String[] row = new String[EdfMode.values().length + 2];
				
		// row is reused for every flag, with featureIndex reset so the label goes in 0, the
		// description in 1 and mode cells from 2 on.
		for(FeatureFlags2 flag : FeatureFlags2.values()) {
			int featureIndex = 0;
			row[featureIndex] = flag.getLabel();
			featureIndex++;
			row[featureIndex] = flag.getDescription();
			for(EdfMode x : EdfMode.values()) {
				// Availability is read right after checking the mode, so this call comes before
				// isAvailable for each cell.
				LevelChecker.check(x);
				
				if(x.equals(EdfMode.EXPERT)) {
					if(flag == FeatureFlags2.ExportFormat_STEP) {
						System.out.println(true);
					}
				}
					
				featureIndex++;

				row[featureIndex] = flag.isAvailable() ? strings[38] : "";
			}
				
			model.addRow(row);
		}

		table.setModel(model);
		TableColumn infoColumn = table.getColumnModel().getColumn(0);
		infoColumn.setMinWidth(100);
		infoColumn.setMaxWidth(200);
		infoColumn.setPreferredWidth(150);
			
		TableColumn descriptionColumn = table.getColumnModel().getColumn(1);
		descriptionColumn.setMinWidth(150);
		descriptionColumn.setMaxWidth(250);
		descriptionColumn.setPreferredWidth(200);

		// Runs after the model is set so the mode columns exist; unchecked ones are collapsed to
		// width 0.
		for(int i = 2; i < EdfMode.values().length + 2; i++) {
			setColumnWidths(i, 70, 100);
		}

		this.confirmButton.setEnabled(true);
		frame.validate();
		frame.toFront();
	}
		
	/** Change la largeur de la colonne selon i**/
	void setColumnWidths(int i, int min, int max) { 
		// Slots 0 and 1 are never filled, so this guard also covers the two fixed columns.
		if (columnBoxes[i] == null) {
			System.err.println(strings[13] + i);
			return;
		}
		if (i > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[54] + i);
			return;
		}
			
		TableColumn column = table.getColumnModel().getColumn(i);
		// For example, setColumnWidths(3, 70, 100) with box 3 unchecked sets min, max and
		// preferred width all to 0, hiding the column while keeping it in the model.
		if (!columnBoxes[i].isSelected()){
			min = 0;
			max = 0;
		}
				
		column.setMinWidth(min);
		column.setMaxWidth(max);
		column.setPreferredWidth(min);
		frame.validate();
	}
		
	private void refreshColumn(int i, boolean event) {
		TableColumn column = table.getColumnModel().getColumn(i);
		boolean isSelected = columnBoxes[i].isSelected();
		frame.validate();
	}
		
	/** Lance l'exportation**/
	private void exportData() {
		writeCsv();
	}
		
	/** Ferme le dialogue**/
	final void close() {
		// Only hides the window; it is not disposed here, so the table and boxes keep their state.
		dialogResult = 2;
		setVisible(false);
	}
				
	/** Extrait les colonnes selon les données fournies**/
	public static void exportColumns(String filePath, ArrayList<String> columnNames) throws FileNotFoundException, IllegalArgumentException {
		String path = ReportInfo.getInfo();
		File file = new File(filePath);
			
		try (PrintWriter pw = new PrintWriter(file)){
			EdfMode[] enumColumns = new EdfMode[EdfMode.values().length];
				
			// An empty list means every mode in enum order; otherwise only the named modes, in the
			// order given.
			if(!columnNames.isEmpty()) {
				int counter = 0;
				int currentStringIndex = 0;
					
				for(String s : columnNames) {
					for(EdfMode x : EdfMode.values()) {
						if(s.equals(x.getLabel())) {
							enumColumns[counter] = x;
							counter++;
							break;
						}
					}
					currentStringIndex++;
					// counter advances only on a match, so a name matching no label leaves it
					// behind: with names A then X where only A matches, the check sees 2 against 1
					// and throws, and the file opened above is closed with nothing written.
					if(currentStringIndex != counter) {
						throw new IllegalArgumentException(s + strings[41]);
					}
				}
			} else {
				enumColumns = EdfMode.values();
			}
				
			StringBuilder header = new StringBuilder(strings[43]);
			String separator = "";
			// Slots past the last match stay null, so the first null ends the list of chosen
			// modes.
			for(EdfMode x : enumColumns) {
				if(x == null) {
					break;
				}
				header.append(separator + x.getLabel());
			}
			header.append(separator);
			pw.println(header.toString());
			for (FeatureFlags2 flag : FeatureFlags2.values()) {
				StringBuilder line = new StringBuilder("");
				line.append (flag.getLabel() + separator + flag.getDescription());
				for (EdfMode x : enumColumns) {
					if (x == null) {
						break;
					}
					LevelChecker.check(x);
					String editionPresence = flag.isAvailable() ? strings[48] : "";
					line.append(separator + editionPresence);
				}
				line.append(separator);
				pw.println(line.toString());
			} 
		}
	}
	
	/**
	 * If the first argument equals the export keyword, the second is the output path and any
	 * further arguments name the columns; otherwise the GUI starts.
	 */
	public static void main(String[] args) {
		String path = ReportInfo.getInfo();
			if(args.length > 0) {
			if(args[0].equals(strings[20])) {
				if(args.length < 2) {
					throw new IllegalArgumentException(strings[8]);
				}
			String filePath = args[1];
			// Shadows the static table, hence MainFrame3.strings below. Names are upper-cased and
			// deduplicated, and exportColumns compares them case-sensitively, so only labels
			// written in upper case can match.
			ArrayList<String> strings = new ArrayList<String>();
			for(int i = 0; i < args.length - 2; i++) {
				if(!strings.contains(args[i + 2].toUpperCase())) {
					strings.add(args[i + 2].toUpperCase());
				}
			}
			try {
				exportColumns(filePath, strings);
				System.out.println(MainFrame3.strings[2] + filePath);
			} catch (FileNotFoundException e) {
				System.err.println(MainFrame3.strings[53] + filePath);
			} catch (IllegalArgumentException e) {
				System.err.println(e.getMessage());
			}
				// Export mode returns here, so it never opens a window.
				return;
		}
	}
	
	// The theme properties must be set before the look and feel is installed; if either step
	// fails, the error is only logged and the window still starts.
	Properties props = new Properties();
	props.put(strings[9], "");
	props.put(strings[29], strings[3]);
	props.put(strings[52], strings[57]);
	props.put(strings[30], strings[57]);
	props.put(strings[5], strings[32]);
	props.put(strings[59], strings[44]);
	props.put(strings[47], strings[4]);

	try {
		AluminiumLookAndFeel.setTheme(props);
		UIManager.setLookAndFeel(strings[0]);

	} catch (Exception e) {
		Log.logger.debug(Log.stackTrace(e));
	}		

	EventQueue.invokeLater(new MainLauncher2());
}

/**
 * Returns null unless the user approves the dialog; the proposed file is baseName plus extension
 * inside path.
 */
private File chooseFile(Path path, String baseName, String extension) {
		
	File file = path.resolve(baseName + extension).toFile();
	ExtendedFileChooser fc = new ExtendedFileChooser(path.toFile());
	fc.setDialogTitle(Messages2.get(strings[31]));
	fc.setMultiSelectionEnabled(false);
	fc.setAcceptAllFileFilterUsed(false);
	fc.setFileSelectionMode(JFileChooser.FILES_ONLY);	
	fc.setDialogType(JFileChooser.SAVE_DIALOG);
	fc.setSelectedFile(file);
		
	File selectedFile = null;
	int returnVal = fc.showOpenDialog(this);
			
	if (returnVal == JFileChooser.APPROVE_OPTION) {
		selectedFile = fc.getSelectedFile();
		// A name whose extension already matches, ignoring case, is kept; any other name gets the
		// extension appended to the whole name, so data.txt becomes data.txt followed by the
		// extension.
		if(!("." + FilenameUtils.getExtension(selectedFile.getName())).equalsIgnoreCase(extension)) {
			selectedFile = new File(selectedFile + extension);
		}
	}

	return selectedFile;
}
		
	/** Enregistre la feuille de calcul dans un fichier**/
private boolean writeCsv() {
	String path = ReportInfo.getInfo();
	String userDir = System.getProperty(strings[36]);
	Path initDirPath = Paths.get(userDir);
	String fileBase = strings[33];
	String extension = strings[50];
	File selectedFile = chooseFile(initDirPath, fileBase, extension);
	if (selectedFile == null) {
		return false;
	}
	boolean canDelete = true;

	// An existing file is deleted only after the user confirms; refusing ends the save with false.
	if (selectedFile.exists()) {
		int result = JOptionPane.showConfirmDialog(this, strings[37],
				strings[27], JOptionPane.OK_CANCEL_OPTION);
		if (result != JOptionPane.OK_OPTION) { 
			return false;
		}
		try {
			canDelete = selectedFile.delete();
		} catch (Exception e) {
			canDelete = false;
		}
	}
	if (!canDelete) {
		JOptionPane.showMessageDialog(this, strings[55]
				+ fileBase + strings[34], strings[28], JOptionPane.ERROR_MESSAGE);
		return false;
	}
	try {
		// false opens the file for overwriting rather than appending.
		FileWriter fileWriterCsv = new FileWriter(selectedFile, false);
		PrintWriter printWriterCsv = new PrintWriter(fileWriterCsv);
		String sep = "";
		int rows = table.getRowCount();
		int cols = table.getColumnCount();
		Object[] results = new Object[table.getColumnCount()];
		Object[] headers = new Object[table.getRowCount()];
		StringBuilder header = new StringBuilder();
			
		// Names and cells are read through the view, so columns collapsed to width 0 are still
		// written.
		for (int i = 0; i < cols; i++) {
			header.append(table.getColumnName(i) + sep);
		}
			
		printWriterCsv.println(header);
		for (int i = 0; i < rows; i++) {		    
			StringBuilder stringCsv = new StringBuilder();
			for (int j = 0; j < cols; j++) {
				// The cast holds because buildColumns puts only String values in the model.
				stringCsv.append((String) table.getValueAt(i, j) + sep);
			}
			printWriterCsv.println(stringCsv);
		}
			
		printWriterCsv.close();
		fileWriterCsv.close();
	} catch (IOException e) {
		Log.logger.debug(Log.stackTrace(e));
		return false;
	}
		
	return true;
}
}
