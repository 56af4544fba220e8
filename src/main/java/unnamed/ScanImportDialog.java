/*
 * Builds a non-modal Swing dialog that gathers a source image, an output name and folder, a
 * position, a scale and a scene, then hands them to a ScanJob and runs it. The constructor creates
 * the job first and then builds the source, output, position, settings and button panels in that
 * order, because later steps use widgets made by earlier ones. Edits to widgets lead to
 * validateInputs, which copies the position text into the shared position array and turns the OK
 * button on or off. For fixed jobs OK works in stages: stage reaches 2 only after an asynchronous
 * load through applyFormat reports ready, and a later change drops it back to 1. finish starts the
 * job and disposes the dialog once onCompleted sees success on the event thread.
 */
package unnamed;

import static unnamed.Messages.getString;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Ray3;

import app.image.ImageSize;
import image.load.Startup;

import core.DemoFeature;
import scan.ScanJob;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog that prepares a {@link ScanJob} from a source image, its output settings and position, and runs it.
 */
public class ScanImportDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 2980663771578329442L;
	/**
	 * Built in the static block only after STRINGS is filled; showFileDialog adds it to the
	 * chooser only for the image-selection type.
	 */
	private static final FileNameExtensionFilter imageFilter;
	/**
	 * Filled once by the static block below and read by index everywhere: layout constraints,
	 * message keys, labels and type tags.
	 */
	private static final String[] STRINGS;


	private final JPanel contentPanel = new DropPanel(this);
	@NotNull private final ScanJob scanJob;
	/**
	 * Together with panelWidth this sets the minimum size; once a preview is shown the minimum
	 * width grows to viewerWidth + panelWidth, 800 + 400 = 1200, at the same height of 450.
	 */
	private int panelHeight = 450;
	private int panelWidth = 400;
	private int viewerWidth = 800; // width of the preview once an image is shown

	/**
	 * Shared state: updateFields writes it from the processor transform, validateInputs overwrites
	 * it from the three text fields, and getPosition and applyTransform read it.
	 */
	private double[] position = {0, 0, 0}; // x, y, z
	/**
	 * Fed to Offsetter.scaleOf for the scale label and to Offsetter.toRadians when applyTransform
	 * builds the rotation.
	 */
	double rotationAngle = Math.PI;

	private JButton browseSourceButton;
	private JButton browseOutputButton;
	private JButton okButton; // Disabled until input fields are non-empty and valid
	private JButton cancelButton; // Close dialog
	private JComboBox<Path> sceneCombo;
	private JPanel sourcePanel;
	private JPanel outputPanel;
	JPanel settingsPanel;
	private JLabel descriptionLabel;
	private JLabel outputDirLabel;
	private JLabel sizeLabel; // scale label
	JTextField sourcePathField; // path of the source image
	private JTextField fileField;
	private JTextField nameField;

	/**
	 * Three formatted fields, one per coordinate; index i always maps to position[i].
	 */
	private JTextField[] sizeFields = new JTextField[3];
	private JTextField outputDirField;
	private JTextArea descriptionArea;
	private ImagePanel previewPanel;

	/**
	 * Starts as UNKNOWN and is replaced by finishLoad after each run; setImage also stores the
	 * shown image in it, and finish passes it to scanJob.start.
	 */
	@NotNull private ProcessResult2 loadResult;
	/**
	 * Set only when setImage receives a non-null path, so it stays null until a file is loaded.
	 */
	private File imageFile = null;
	protected JButton measureButton;
	private JButton runButton;
	private JCheckBox useCheckBox;
	/**
	 * Stage 1 follows a ready preview run from runButton, and stage 2 follows a ready apply from
	 * OK; advanceStage moves 2 back to 1, and updateOkButton picks the OK text from it.
	 */
	private int stage = 0; // apply stage
	private JComboBox<String> formatCombo;
	private MouseAdapter mouseListener;
	/**
	 * Keeps the preview panel from being added to the content pane more than once.
	 */
	private boolean previewAdded = false;
	/**
	 * Starting folder for both browse dialogs; showFileDialog replaces it with the last chosen
	 * file.
	 */
	private File lastDir = Paths.get(STRINGS[91]).toFile(); // Default directory

	private JButton calibrateButton;
	private Model selectedScan;

	ImageOverlay overlay;
	/**
	 * Index into scanJob.getScans(); -1 or an index past the end makes getSelectedScan return
	 * null.
	 */
	private int selectedIndex;
	private final DropTarget dropTarget = new FileDropTarget(this);
	private final InputVerifier verifier = new FieldVerifier(this);
	private JCheckBox poiCheckBox;
	/**
	 * Assigned only by the POI constructor after the main constructor has finished, so it is null
	 * while the panels are built.
	 */
	private Poi poi;

	// decodes the string table
	static {
		// Each decoded chunk lands in the next slot of this 115-entry table.
		String[] strings = new String[115];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 16;
		int key = 98;
		boolean lastBlock = false;
		int offset = -1;
		if (data.isEmpty()) {
			java.util.Arrays.fill(strings, "");
		} else
		while(true) {
			offset++;
			// A chunk is chunkLength characters starting at offset; offset was just advanced past
			// the length character.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position, and each character
				// is XORed with key XOR mask.
				switch(pos % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 6;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 39;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while(pos < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			// The character right after a chunk holds the length of the next chunk, so the loop
			// continues while data remains.
			if(offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the first block runs out, a second block with its own key and chunk length is
			// read; the end of that one stops the loop.
			if(lastBlock) break;
			lastBlock = true;
			data = "";
			dataLength = "".length();
			chunkLength = 28;
			key = 103;
			offset = -1;
		}
		STRINGS = strings;
		// Must follow the assignment of STRINGS, since the filter's description and extensions
		// come from the table.
		imageFilter = new FileNameExtensionFilter(STRINGS[86], STRINGS[34], STRINGS[108], STRINGS[56], STRINGS[5], STRINGS[36]);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// An inactive dialog declines the key so that other handlers can take it; while active
		// every key is reported as handled, and Escape also cancels through finish(false).
		if(!isActive()) return false;
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE) finish(false);
		return true;
	}

	public Point3 getPosition() {
		// Reflects whatever validateInputs or updateFields last wrote into the array.
		return new Point3(position);
	}

	public ScanImportDialog(@Nullable Frame frame, Ray3 position, ResultType type, @Nullable Model scan, String dir) {
		super(frame, "", false);
		// The job's root comes from the given scan when there is one, else from the workspace
		// project, and its format starts at 8K.
		scanJob = ScanJob.create(scan != null? scan.getRoot() : Workspace.getProject().getRoot(), position,
				type, ImageSize._8K, dir, false, false);
		contentPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		contentPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
		selectedScan = scan;
		loadResult = ProcessResult2.of(ResultStatus.UNKNOWN);
		setMinimumSize(new Dimension(panelWidth + 10, panelHeight));

		updateTitle(type);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[49]);
		contentPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[48]));

		// Order matters: buildSizeFields creates measureButton before buildSettingsPanel enables
		// it, buildSettingsPanel creates sceneCombo and useCheckBox before buildButtonPanel and
		// updateFields use them, and okButton must exist before updateFields calls validateInputs.
		buildSourcePanel();
		buildOutputPanel();
		buildSizeFields();
		// Created here but added to the content pane only when setImage first shows a valid image.
		previewPanel = new ImagePanel(null, "", STRINGS[72], new Color(128, 128, 128));
		previewPanel.setPreferredSize(new Dimension(viewerWidth, panelHeight));
		buildSettingsPanel();
		buildButtonPanel();
		updateFields(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Goes through the overridden setVisible, which registers the dialog with the application
		// context.
		setVisible(true);
		if(ArrayUtil.getInstance() == null) AppInfo.setTag("");
	}

	public ScanImportDialog(Frame frame, Ray3 position, ResultType type, String dir) {
		this(frame, position, type, null, dir);
	}

	public ScanImportDialog(Frame frame, Ray3 position, Poi poi) {
		// The POI's name is passed as the folder argument; the field is set only after the
		// delegated constructor has built the panels.
		this(frame, position, ResultType.POI, null, poi.getName());
		this.poi = poi;
	}

	@NotNull private AppContext7 getAppContext() {
		return AppContext7.getCurrent();
	}

	private void updateTitle(ResultType type) {
		final String key;
		switch(type) {
		// Picks the title key by job type: one for VIRTUAL, one for POI and a shared one for every
		// other type.
		case VIRTUAL -> key = STRINGS[31];
		case POI -> key = STRINGS[97];
		default -> key = STRINGS[69];
		}
		setTitle(getString(key));
	}

	private void buildSourcePanel() {
		sourcePanel = new JPanel();
		sourcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), getString(STRINGS[47]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(sourcePanel, STRINGS[87]);
		String tag = AppInfo.getTag();
		sourcePanel.setLayout(new MigLayout("", STRINGS[42], STRINGS[67]));

		{ // source, output and name fields
			// A fixed job gets a literal label from the table, while others get a localized
			// message.
			String sourceLabel = scanJob.isFixed()? STRINGS[38] : getString(STRINGS[35]);
			ResultType type = getViewType();
			// In POI mode no source label, field or browse button is made, so sourcePathField and
			// browseSourceButton stay null and later code checks for that.
			if(type != ResultType.POI) {
				JLabel source = new JLabel(sourceLabel);
				sourcePanel.add(source, STRINGS[70]);

				sourcePathField = new JTextField();
				sourcePathField.setToolTipText(getString(STRINGS[52]));
				sourcePathField.setDropTarget(dropTarget);
				sourcePathField.setInputVerifier(verifier);
				sourcePathField.setFont(new Font(STRINGS[10], Font.PLAIN, 11));
				sourcePathField.setColumns(10);
				// Not editable by typing; the text arrives through the browse button, the drop
				// target or updateFields, and PathListener reacts to each change.
				sourcePathField.setEditable(false);
				sourcePanel.add(sourcePathField, STRINGS[23]);
				sourcePathField.getDocument().addDocumentListener(new PathListener(this));

				browseSourceButton = createSourceButton();
				sourcePanel.add(browseSourceButton, STRINGS[26]);
			}

			JLabel outputLabel = new JLabel(getString(STRINGS[95]));
			sourcePanel.add(outputLabel, STRINGS[92]);

			fileField = new JTextField(scanJob.getOutputDir().toString());
			fileField.setToolTipText(getString(STRINGS[4]));
			fileField.setEditable(false);
			fileField.setFont(new Font(STRINGS[63], Font.PLAIN, 11));
			fileField.setColumns(10);
			sourcePanel.add(fileField, STRINGS[12]);

			JLabel nameLabel = new JLabel(getString(STRINGS[77]));
			sourcePanel.add(nameLabel, STRINGS[39]);

			nameField = new JTextField("");
			sourcePanel.add(nameField, STRINGS[103]);
			nameField.setInputVerifier(verifier);
			nameField.setFont(new Font(STRINGS[63], Font.PLAIN, 11));
			nameField.setColumns(10);

			if(type == ResultType.POI) {
				poiCheckBox = new JCheckBox(Messages.format(STRINGS[17]));
				sourcePanel.add(poiCheckBox, STRINGS[14]);
				poiCheckBox.setSelected(true);
				// Returning here leaves formatCombo null, which updateFields and
				// setControlsEnabled both check for.
				if(tag != null) return;
			}

			// output format
			JLabel formatLabel = new JLabel(STRINGS[43]);
			sourcePanel.add(formatLabel, STRINGS[106]);

			formatCombo = new JComboBox<>(ImageSize.getChoices());
			formatCombo.setToolTipText(getString(STRINGS[81]));
			sourcePanel.add(formatCombo, STRINGS[83]);
		}
	}

	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), getString(STRINGS[100]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(outputPanel, STRINGS[18]);
		outputPanel.setLayout(new MigLayout("", STRINGS[84], STRINGS[37]));

		descriptionLabel = new JLabel(getString(STRINGS[76]));
		outputPanel.add(descriptionLabel, STRINGS[1]);

		descriptionArea = new JTextArea();
		outputPanel.add(descriptionArea, STRINGS[57]);

		outputDirLabel = new JLabel(getString(STRINGS[29]));
		outputPanel.add(outputDirLabel, STRINGS[62]);

		outputDirField = new JTextField();
		outputPanel.add(outputDirField, STRINGS[111]);
		outputDirField.setColumns(10);

		browseOutputButton = createOutputButton();
		outputPanel.add(browseOutputButton, STRINGS[85]);
	}

	private void buildSizeFields() {
		// Grouping follows the default locale, but the decimal separator is forced to '.', so 1.5
		// is accepted even where the locale uses a comma.
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		for(int i = 0; i < 3; i++) sizeFields[i] = new JFormattedTextField(format);

		JPanel posPanel = new JPanel();
		posPanel.setLayout(new MigLayout("", STRINGS[105], STRINGS[16]));

		posPanel.add(new JLabel(getString(STRINGS[55])), STRINGS[92]);
		posPanel.add(sizeFields[0], STRINGS[75]);
		posPanel.add(new JLabel(getString(STRINGS[7])), STRINGS[39]);
		posPanel.add(sizeFields[1], STRINGS[107]);
		posPanel.add(new JLabel(getString(STRINGS[80])), STRINGS[106]);
		posPanel.add(sizeFields[2], STRINGS[53]);
		posPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), getString(STRINGS[99]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		measureButton = new JButton(getString(STRINGS[88]));
		posPanel.add(measureButton, STRINGS[11]);
		// The measure button reads a transform from a chosen file rather than typed numbers.
		measureButton.addActionListener(e -> openFileChooser());


		posPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), getString(STRINGS[61]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(posPanel, STRINGS[45]);
	}

	private void openFileChooser() {
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(STRINGS[102], STRINGS[98]));
		// The chooser result is used only when approved and its path is not empty per PathChecks.
		FileChooserResult result = FileDialogs.showChooser(ChooserMode.OPEN_MULTIPLE, null, filters);
		if(result != null && result.isApproved()) {
			Path pth = result.getFile().toPath();
			if(PathChecks.isEmpty(pth)) return;
			Ray3 transform = AngleConverter.toRay(pth);
			Ray3 viewCorrect = Config.apply(null, Workspace.getActiveScene(), true);
			Ray3 revCorrect = AngleConverter.reversed(viewCorrect);
			// The read transform goes to AngleConverter.combine between the view correction of the
			// active scene and its reverse, in that order, and the result replaces the job's
			// transform.
			transform = AngleConverter.combine(viewCorrect, transform, revCorrect);
			scanJob.setTransform(transform);
			updateFields(false);
			// A new transform invalidates an applied format, so the stage falls back from 2 to 1.
			advanceStage();
		}
	}



	private void buildSettingsPanel() {
		boolean fixed = scanJob.isFixed();

		settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), getString(STRINGS[44]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(settingsPanel, STRINGS[104]);
		settingsPanel.setLayout(new MigLayout("", STRINGS[73], STRINGS[68]));

		// Fixed jobs get an empty label in the same cell so that the layout keeps its shape.
		if(!fixed) {
			JLabel horizLabel = new JLabel(getString(STRINGS[28]));
			horizLabel.setEnabled(!fixed);
			settingsPanel.add(horizLabel, STRINGS[89]);
		} else {
			JLabel horizLabel = new JLabel("");
			horizLabel.setEnabled(!fixed);
			settingsPanel.add(horizLabel, STRINGS[89]);
		}

		sizeLabel = new JLabel("");
		sizeLabel.setEnabled(!fixed);
		settingsPanel.add(sizeLabel, STRINGS[110]);
		// For VIRTUAL and POI jobs showScale does nothing, so the label stays empty;
		// validateInputs ignores it for those types.
		showScale(Offsetter.scaleOf(rotationAngle));

		JLabel fileLabel = new JLabel(getString(STRINGS[41]));
		settingsPanel.add(fileLabel, STRINGS[65]);

		useCheckBox = new JCheckBox(getString(STRINGS[90]), true);
		useCheckBox.setToolTipText(getString(STRINGS[109]));
		// The checkbox can be toggled only for fixed jobs.
		useCheckBox.setEnabled(fixed);
		useCheckBox.addActionListener(e -> advanceStage());
		useCheckBox.setSelected(true);
		settingsPanel.add(useCheckBox, STRINGS[9]);

		calibrateButton = new JButton(getString(STRINGS[60]));
		calibrateButton.addActionListener(e -> {
			// Only a confirmed patch dialog counts as a change that resets the stage.
			if(SettingsDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this), DemoFeature.VIRTUAL, false)) {
				advanceStage();
			}
		});
		// measureButton was created by buildSizeFields, which the constructor calls first.
		measureButton.setEnabled(fixed);
		calibrateButton.setEnabled(fixed);
		settingsPanel.add(calibrateButton, STRINGS[58]);
		useCheckBox.addActionListener(e -> advanceStage());

		// setSceneModel creates sceneCombo, so the listener below can only be attached after this
		// call.
		setSceneModel(new SceneListModel(this, scanJob.getSceneList()));
		sceneCombo.addActionListener(event -> {
			// Keeps selectedIndex in step with the combo so that getSelectedScan returns the shown
			// choice.
			final int index = ((JComboBox<?>) event.getSource()).getSelectedIndex();
			selectedIndex = index;
			validateInputs();
		});

		settingsPanel.add(sceneCombo, STRINGS[24]);
	}

	protected void setSceneModel(SceneListModel model) {
		sceneCombo = new JComboBox<>();
		sceneCombo.setModel(model);
		sceneCombo.setInputVerifier(verifier);
		// An empty model leaves no selection; otherwise the first row is selected when no scan was
		// preselected, and selectScan then looks up selectedScan in the job's scans.
		if(model.getSize() == 0) return;
		if(selectedScan == null) sceneCombo.setSelectedIndex(0);
		selectScan(selectedScan);
	}

	private void buildButtonPanel() {
		final boolean fixed = scanJob.isFixed();
		final JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, STRINGS[50]);

		okButton = new JButton();
		okButton.setIcon(IconLoader.load(STRINGS[94], STRINGS[96], 12));
		updateOkButton();
		okButton.addActionListener(e -> {
			String tag = AppInfo.getTag();
			// For fixed jobs the first OK presses apply the chosen format with target stage 2; the
			// dialog finishes only when the stage already allows it.
			if(fixed && stage < 2) { // first apply selected options and view result
				applyFormat(getSelectedFormat(), 2);
				if(tag != null) return;
			}
			finish(true);
		});
		buttonPanel.add(okButton, STRINGS[101]);

		cancelButton = new JButton(Messages.format(STRINGS[22]));
		cancelButton.setIcon(IconLoader.load(STRINGS[30], STRINGS[33], 12));
		cancelButton.addActionListener(e -> finish(false));
		buttonPanel.add(cancelButton, STRINGS[78]);

		runButton = new JButton(Messages.format(STRINGS[71]));
		runButton.setToolTipText(Messages.format(STRINGS[93]));
		runButton.setIcon(IconLoader.load(STRINGS[30], STRINGS[54], 16));
		runButton.setEnabled(fixed);
		// The run button does a 2K pass with target stage 1, which lets OK apply the full format
		// later.
		runButton.addActionListener(e -> applyFormat(ImageSize._2K, 1));
		buttonPanel.add(runButton);
	}

	private void advanceStage() {
		if(stage >= 2) stage = 1; // a change invalidates the applied format
		updateOkButton();
	}

	private void updateOkButton() {
		String tag = AppInfo.getTag();
		boolean fixed = scanJob.isFixed();
		// Non-fixed jobs, or fixed jobs whose format is applied, show the confirm label; fixed
		// jobs below stage 2 show the apply text.
		if(!fixed || stage == 2) {
			okButton.setText(getString(STRINGS[21]));
			if(tag != null) {
				scanJob.setFlag(useCheckBox.isSelected());
				return;
			}
		}
		if(stage < 2) okButton.setText(STRINGS[114]);
		// The checkbox state is pushed to the job on every refresh, so the job always matches the
		// box.
		scanJob.setFlag(useCheckBox.isSelected());
	}

	private void setControlsEnabled(int mode) {
		// Mode 0 is idle; modes 1 (loading) and 2 (finishing) ignore the window close button, turn
		// controls off and change the cancel label.
		setDefaultCloseOperation(mode == 0? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
		okButton.setEnabled(mode == 0);
		if(calibrateButton != null) calibrateButton.setEnabled(mode == 0);
		if(formatCombo != null) formatCombo.setEnabled(mode == 0);
		useCheckBox.setEnabled(mode == 0);
		runButton.setEnabled(mode == 0);
		cancelButton.setText(Messages.format(mode == 0? STRINGS[3] : STRINGS[15]));
	}

	private ImageSize getSelectedFormat() {
		// Maps the combo row to the enum by ordinal, so the combo's rows must follow
		// ImageSize.values() order.
		return ImageSize.values()[formatCombo.getSelectedIndex()];
	}

	private void applyFormat(ImageSize format, int nextStage) {
		scanJob.setFormat(format);
		// The callback runs on the event thread; with no processor it changes nothing, and the
		// stage moves to nextStage only when the load reports ready.
		startLoad(format).thenAcceptAsync(loadResult -> {
			if(scanJob.getProcessor() == null) return;
			if(loadResult.isReady()) stage = nextStage;
			updateOkButton();
		}, SwingUtilities::invokeLater);
	}

	private CompletableFuture<ProcessResult2> startLoad(ImageSize format) {
		setControlsEnabled(1);
		// Controls stay off until finishLoad runs on the event thread through the invokeLater
		// executor.
		return scanJob.run().thenApplyAsync(this::finishLoad, SwingUtilities::invokeLater);
	}

	private ProcessResult2 finishLoad(ProcessResult2 result) {
		setControlsEnabled(0);
		loadResult = result;
		updateFields(false);
		// Returned unchanged so that the callback in applyFormat can check readiness.
		return result;
	}

	private void updateFields(boolean initial) {
		String tag = AppInfo.getTag();
		final boolean fixed = scanJob.isFixed();
		final boolean poiMode = getViewType() == ResultType.POI;
		String baseName = scanJob.getBaseName();
		// Name, source path and format combo are set only on the first call from the constructor;
		// later refreshes leave them alone.
		if(initial) {
			setName(false, baseName);
			// The output folder resolved with the base name plus the processor format's extension
			// becomes the source path shown for fixed jobs.
			Path path = scanJob.getOutputDir().resolve(baseName + OpenClImageProcessor.format.getExtension());
			nameField.setText(baseName);
			if(formatCombo != null) {
				if(fixed) {
					formatCombo.setSelectedItem(scanJob.getFormat().getLabel());
					formatCombo.addActionListener(e -> advanceStage());
					if(tag == null) {
						formatCombo.setSelectedIndex(0);
						formatCombo.setEnabled(false);
					}
				} else {
					formatCombo.setSelectedIndex(0);
					formatCombo.setEnabled(false);
				}
			}
			if(sourcePathField != null) sourcePathField.setText(fixed? path.toString() : "");
		}
		// Only non-fixed jobs take typed positions and a browsed source; POI mode also keeps the
		// position fields off.
		boolean customInput = !fixed;
		if(browseSourceButton != null) browseSourceButton.setEnabled(customInput);
		OpenClImageProcessor p = scanJob.getProcessor();
		if(p != null) {
			Point3 pos = new Point3();
			// The origin moved by the processor's transform gives the position, which is converted
			// through Config.apply and stored after narrowing to float.
			p.getTransform().transform(pos);
			Point3 converted = Config.apply(pos, (Config) null, (ListItem) null);
			position[0] = (float) converted.x;
			position[1] = (float) converted.y;
			position[2] = (float) converted.z;
			// The image is shown only when the last load is ready; calibrate is false, so no
			// overlay or click listener is set up.
			BufferedImage image = loadResult.isReady()? loadResult.getImage() : null;
			if(image != null) setImage(image, null, false);
			// The unconverted point is used to find a scan.
			assignScan(pos);
		}
		for(int i = 0; i < 3; i++) {
			JTextField field = sizeFields[i];
			field.setText(Double.toString(position[i]));
			field.setInputVerifier(verifier);
			field.setEnabled(customInput && !poiMode);

		}
		// validateInputs reads the fields just written back into position before pack resizes the
		// dialog.
		validateInputs();
		pack();
	}

	public boolean assignScan(Point3 pos) {
		// The job's selected model is preferred and a lookup by position is the fallback; a scan
		// is assigned only when none was chosen yet, which is also the only case that returns
		// true.
		Model newScan = scanJob.getSelectedModel();
		if(newScan == null) newScan = ModelFinder.find(pos);
		if(selectedScan == null && newScan != null) {
			selectedScan = newScan;
			sceneCombo.setSelectedItem(newScan.getLabel(false));
			return true;
		}
		return false;
	}

	final void resizeToFit() {
		// Keeps the current width and uses the layout's minimum height plus 35, applied later on
		// the event thread.
		Dimension size = contentPanel.getLayout().minimumLayoutSize(contentPanel);
		size.width = getSize().width;
		size.height += 35;
		SwingUtilities.invokeLater(() -> setSize(size));
	}

	/**
	 * Reads the position fields and the name, and enables the OK button only if the inputs are complete.
	 */
	final void validateInputs() {
		String tag = AppInfo.getTag();
		boolean enable = true;
		// Every field is parsed into position even when disabled; an empty field keeps OK off.
		for(int i = 0; i < 3; i++) {
			String input = sizeFields[i].getText();
			if(input.isEmpty()) {
				enable = false;
				if(tag != null) break;
			}
			Number num = NumberParser.parse(input);
			position[i] = num.doubleValue();
		}

		String name = nameField.getText();
		// In POI mode there is no source field, so a path from the table stands in for the check
		// below.
		Path file = Paths.get(sourcePathField != null? sourcePathField.getText() : STRINGS[64]);
		scanJob.setName(name);

		// The local flag covers both VIRTUAL and POI jobs; only other types need a non-empty scale
		// label.
		boolean poiMode = getViewType() == ResultType.VIRTUAL || getViewType() == ResultType.POI;
		if(name.isEmpty()
				|| (!poiMode && sizeLabel.getText().isEmpty())
				|| file.toString().isEmpty()
				|| PathChecks.isEmpty((Path) sceneCombo.getSelectedItem())) enable = false;
		okButton.setEnabled(enable);
	}

	private JButton createSourceButton() {
		JButton button = new JButton(STRINGS[8]);
		button.setToolTipText(getString(STRINGS[59]));
		// The last argument is a type tag that showFileDialog compares to decide what a chosen
		// file is used for.
		button.addActionListener(e -> showFileDialog(e, getString(STRINGS[6]), lastDir, STRINGS[79]));
		return button;
	}

	private JButton createOutputButton() {
		JButton button = new JButton(STRINGS[32]);
		button.setToolTipText(getString(STRINGS[51]));
		button.addActionListener(e -> showFileDialog(e, getString(STRINGS[46]), lastDir, STRINGS[66]));
		return button;
	}

	private boolean showFileDialog(ActionEvent event, String title, File def, String type) {
		ExtendedFileChooser chooser = new ExtendedFileChooser(def);
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// The image filter is offered only when the type tag marks image selection.
		if(type.equals(STRINGS[74]))
			chooser.addChoosableFileFilter(imageFilter);
		chooser.setAcceptAllFileFilterUsed(true);
		int returnVal = chooser.showDialog(this, getString(STRINGS[2]));
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();

			if(type.equals(STRINGS[74])) {
				// A failed load returns false before lastDir changes; a cancelled dialog still
				// returns true.
				boolean load = loadImage(file.toPath());
				if(!load) return false;
			} else if(type.equals(STRINGS[19])) {
				// The output type writes the chosen absolute path into outputDirField, which
				// applyTransform later copies to the job.
				String path = file.getAbsolutePath();
				outputDirField.setText(path);
			}
			lastDir = file;
		}
		return true;
	}

	@Override
	public void setVisible(boolean flag) {
		String tag = AppInfo.getTag();
		AppContext7 ctx = getAppContext();
		if(flag) {
			// Shown dialogs are registered with the application context and hidden ones
			// unregistered before the superclass call.
			ctx.register(this);
			if(tag == null) ctx.unregister(this);
		} else ctx.unregister(this);
		super.setVisible(flag);
	}

	private boolean loadImage(Path path) {
		String tag = AppInfo.getTag();
		if(!PathChecks.isEmpty(path)) {
			BufferedImage image = Startup.load(path).toImage();
			// An image whose width is not below Options.getThreadCount() needs UHD support from
			// the context; without it a message is shown and nothing loads.
			if(!(image.getWidth() < Options.getThreadCount())) {
				AppContext7 ctx = getAppContext();
				if(!ctx.canUseUhd()) {
					JOptionPane.showMessageDialog(this, STRINGS[20], STRINGS[113], JOptionPane.INFORMATION_MESSAGE);
					return false;
				}
				scanJob.setType(ResultType.UHD);
				if(tag != null) return setImage(image, path, true);
			}
			// Otherwise the job is switched to PANO before the image is shown with calibration.
			scanJob.setType(ResultType.PANO);
			return setImage(image, path, true);
		}
		return false;
	}

	ResultType getViewType() {
		return scanJob.getType();
	}

	private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean calibrate) {
		String tag = AppInfo.getTag();
		if(image == null) return false;
		if(path != null) imageFile = path.toFile();
		// The shown image also becomes the image of loadResult, which finish later hands to the
		// job.
		loadResult.setImage(image);

		if(ScanJob.isValidImage(image)) {
			// The first valid image adds the preview panel and widens the minimum size to include
			// it.
			if(!previewAdded) {
				previewPanel.setSize(viewerWidth, getHeight());
				setMinimumSize(new Dimension(viewerWidth + panelWidth, panelHeight));
				getContentPane().add(previewPanel, STRINGS[82]);
				previewAdded = true;
			}
			previewPanel.setImage(ImageUtils.toDisplayImage(image));
			if(calibrate) {
				if(overlay != null) previewPanel.clear(); // reset from previous calibration
				overlay = new ImageOverlay(image);
				// The overlay starts at the image centre by integer division, so a 4001 x 2001
				// image gives (2000, 1000).
				overlay.setPosition(new Point2(image.getWidth() / 2, image.getHeight() / 2));
				previewPanel.addLayer(0, overlay, true);
				// Any earlier click listener is removed before a new one is made, so only one
				// stays attached.
				if(mouseListener != null) previewPanel.removeMouseListener(mouseListener);
				mouseListener = new ImageClickListener(this, image);
				if(tag == null) {
					overlay = null;
					previewPanel.clear();
					mouseListener = null;
				}
			} else {
				overlay = null;
				previewPanel.clear();
				mouseListener = null;
			}
			previewPanel.addMouseListener(mouseListener);
			if(!scanJob.isFixed()) {
				// Non-fixed jobs take their name from the file, so /scans/hall.jpg gives hall, and
				// the format row is the DimensionType ordinal for the image height minus one.
				String baseName = FilenameUtils.getBaseName(path.getFileName().toString());
				nameField.setText(baseName);
				formatCombo.setSelectedIndex(DimensionType.fromHeight(loadResult.getImage().getHeight()).ordinal() - 1);
				sourcePathField.setText(path.toString());
			}
			validateInputs();
			setLocationRelativeTo(getParent());
			revalidate();
			pack();
			return true;
		}
		// Images that ScanJob rejects leave the dialog unchanged apart from the image stored in
		// loadResult.
		JOptionPane.showMessageDialog(this, STRINGS[13], STRINGS[25], JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	private void showScale(double scale) {
		if(getViewType() == ResultType.VIRTUAL || getViewType() == ResultType.POI) return;
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		format.setDecimalSeparatorAlwaysShown(true);
		// Always two decimals with the default locale's symbols, so 1.5 becomes 1.50 before the
		// table suffix is added.
		String input = format.format(scale);
		if(sizeLabel != null) sizeLabel.setText(input + STRINGS[27]);
	}

	private CompletableFuture<Void> finish(boolean approve) {
		String tag = AppInfo.getTag();
		// A non-empty queue means a run is still in progress.
		boolean scanning = scanJob.getQueueSize() != 0;
		if(!approve) {
			// On cancel during a run the controls come back on; otherwise the click listener is
			// removed and the dialog is disposed.
			if(scanning) {
				setControlsEnabled(0);
				if(tag != null) return CompletableFuture.completedFuture(null);
			}
			if(previewPanel != null && mouseListener != null) previewPanel.removeMouseListener(mouseListener);
			dispose();
			return CompletableFuture.completedFuture(null);
		}

		ProgressListener3 progress = ProgressFactory.create(STRINGS[112]);
		Model scan = getSelectedScan();
		// The job starts with the current load result, file and scan, and the controls go into
		// finishing mode until onCompleted.
		CompletableFuture future = scanJob.start(loadResult, imageFile, scan, approve, progress);
		setControlsEnabled(2);
		applyTransform();
		if(future == null) {
			onCompleted(progress);
			if(tag != null) return future;
		}
		// Completion is handled on the event thread through invokeLater.
		future.thenRunAsync(() -> onCompleted(progress), SwingUtilities::invokeLater);
		return future;
	}

	private void applyTransform() {
		// Description and output folder are copied for every job; fixed jobs keep their own
		// transform.
		scanJob.setDescription(descriptionArea.getText()).setOutputDir(outputDirField.getText());
		if(scanJob.isFixed()) return;
		// For other jobs the transform is an identity rotated about Z by rotationAngle, wrapped
		// through CommandFactory and then moved to the converted position.
		Ray3 transform = new Ray3(AngleConverter.identity());
		transform.rotZ(Offsetter.toRadians(rotationAngle));
		transform = CommandFactory.wrap(transform);
		Point3 pos = Config.apply(getPosition(), (ListItem) null, (Config) null);
		transform.setTranslation(new Plane(pos));
		scanJob.setTransform(transform);
	}

	protected void selectScan(Model model) {
		// List.indexOf gives -1 when the model is not among the job's scans.
		selectedIndex = scanJob.getScans().indexOf(model);
		sceneCombo.setSelectedIndex(selectedIndex);
	}

	protected Model getSelectedScan() {
		List<Model> scenes = scanJob.getScans();
		// Returns null for -1 and for indexes past the end, so callers get no scan rather than an
		// exception.
		if(selectedIndex >= scenes.size() || selectedIndex == -1) return null;
		return scenes.get(selectedIndex);
	}

	private void onCompleted(@NotNull ProgressListener3 progress) {
		// Controls and the progress indicator are reset in every case; on failure the dialog stays
		// open.
		boolean success = scanJob.getStatus() == ResultStatus.SUCCESS;
		setControlsEnabled(0);
		progress.setRunning(false);
		if(!success) return;
		if(previewPanel != null && mouseListener != null) previewPanel.removeMouseListener(mouseListener);
		dispose();
		// Only a successful run disposes the dialog and hands the POI on, with the checkbox
		// deciding whether it is added.
		handlePoi(poi, poiCheckBox != null && poiCheckBox.isSelected());
	}

	private static boolean handlePoi(Poi poi, boolean include) {
		// Without a POI nothing happens; with one it is added to the current context when included
		// and a context exists, and otherwise updated in place.
		if(poi == null) return true;
		AppContext7 ctx = AppContext7.getCurrent();
		if(include && ctx != null)
			ctx.addPois(poi);
		else
			poi.update(false, true);
		return true;
	}

	private boolean setName(boolean restore, String name) {
		// A name the job rejects shows a message and returns false.
		if(!scanJob.trySetName(restore, name)) {
			JOptionPane.showMessageDialog(null, STRINGS[40]);
			return false;
		}
		return true;
	}


}
