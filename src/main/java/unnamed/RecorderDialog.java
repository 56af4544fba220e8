/*
 * Builds and drives a Swing dialog that records one of the application's views to a file. The user
 * picks a source view from a combo box and a destination path, then uses the record, pause and
 * stop buttons. Button presses go through onRecordPressed, pauseRecording and onStopPressed, which
 * create or stop the ScreenRecorder held in session and then call applyState to set the enabled
 * and selected flags of the controls for the new RecorderState. A progress callback handed to the
 * recorder updates the progress bar. UI keys and layout constraints come from a static table
 * filled by XOR-decoding packed text when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jobs.ProgressListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecorderDialog extends JDialog {

	/**
	 * Must stay the first static field, because static initializers run in textual order and the
	 * constants below would index a null array if it were declared after them.
	 */
	private static final String[] stringTable = decodeStrings();
	private static final String EMPTY_STRING = "";
	protected static final String defaultFolderName = stringTable[4];
	protected static final String recordingExtension = stringTable[47];
	protected static final String fileSuffix = stringTable[11];
	private final JPanel mainPanel = new JPanel();
	private PathChooserPanel2 pathField;
	JComboBox<String> targetBox;
	private ScreenRecorder session;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private AbstractButton stopButton = new JButton();
	private AbstractButton pauseButton = new JToggleButton();
	private AbstractButton recordButton = new JToggleButton();
	private RecorderState state = RecorderState.READY;
	/**
	 * Views sharing a name keep only the last one put, and the combo box lists the keys in HashMap
	 * order rather than the order of getViews().
	 */
	Map<String, BaseView> targetsByName = new HashMap<>();
	private JProgressBar progressBar = new JProgressBar(0, 100);

	/**
	 * Decodes the packed string table. Each block holds strings prefixed by
	 * their length; the length of the first string of a block is given
	 * separately.
	 */
	private static String[] decodeStrings() {
		// Sized 55 to cover every index read elsewhere, up to 54; the second block writes from the
		// slot count the first one returned.
		String[] decoded = new String[55];
		int count = decodeBlock("", '&', 103, decoded, 0);
		decodeBlock("", '\r', 32, decoded, count);
		return decoded;
	}

	private static int decodeBlock(String packed, int firstLength, int key, String[] out, int count) {
		int length = firstLength;
		int position = 0;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(out, "");
			return count;
		} else
		while (true) {
			// Each string's length is the char just before it, except the first string of a block,
			// whose length comes from firstLength.
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				// Each char is XORed with the key combined with a mask that cycles every 7
				// positions within the string, so char index 8 uses maskFor(1).
				chars[index] = (char) (chars[index] ^ (key ^ maskFor(index)));
			}
			out[count++] = new String(chars).intern();
			position += length;
			// The loop ends once the position reaches the end of the packed text, and it returns
			// the next free slot so a following block can append after it.
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Static, so it is shared by every dialog; in this class it is only assigned through
	 * setLaunchArgs.
	 */
	private static String[] launchArgs;

	/** @return the arguments a recording was started with, or null (the normal case) */
	public static String[] getLaunchArgs() {
		return launchArgs;
	}

	public static void setLaunchArgs(String[] args) {
		launchArgs = args;
	}

	private static int maskFor(int index) {
		switch (index % 7) {
		case 0:
			return 67;
		case 1:
			return 63;
		case 2:
			return 31;
		case 3:
			return 16;
		case 4:
			return 43;
		case 5:
			return 22;
		default:
			return 10;
		}
	}

	/**
	 * Building the dialog also shows it, because the last step calls setVisible(true).
	 */
	public RecorderDialog(Window parent) {
		super(parent, Messages.get(stringTable[5]));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(new Dimension(410, 450));
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
		LayoutBuilder contentLayout = new LayoutBuilder(EMPTY_STRING, stringTable[43], stringTable[53]);
		getContentPane().setLayout(contentLayout.build());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, stringTable[54]);
		LayoutBuilder mainLayout = new LayoutBuilder(EMPTY_STRING, stringTable[9], stringTable[20]);
		mainPanel.setLayout(mainLayout.build());
		addWindowFocusListener(new RecorderFocusListener(this));
		addComponentListener(new RecorderComponentListener(this));
		JPanel targetPanel = new JPanel();
		targetPanel.setBorder(new TitledBorder(null, Messages.get(stringTable[12]), TitledBorder.LEADING, TitledBorder.TOP,
				null, null));
		mainPanel.add(targetPanel, stringTable[41]);
		targetPanel.setLayout(new MigLayout(EMPTY_STRING, stringTable[50], stringTable[2]));
		targetPanel.add(new JLabel(Messages.get(stringTable[33])), stringTable[29]);
		// targetsByName is filled before the combo model is built from its keys, so the box lists
		// only the views present at construction time.
		for (BaseView view : App.getInstance().getViews()) {
			targetsByName.put(view.getName(), view);
		}
		DefaultComboBoxModel<String> targetComboModel = new DefaultComboBoxModel<>(
				targetsByName.keySet().toArray(new String[0]));
		targetBox = new JComboBox<>(targetComboModel);
		// Choosing a name retargets a running session; with no session, the choice is only read
		// when recording starts.
		targetBox.addActionListener(event -> selectTarget(targetsByName.get(targetBox.getSelectedItem())));
		targetPanel.add(targetBox, stringTable[45]);
		Config clientConfig = AppContext9.getInstance().getConfig();
		// The default destination is the directory AppContext2 resolves from the config plus a
		// fixed entry, and it is used as both the chooser's initial and selected path.
		Path screenshotDefault = AppContext2.getInstance().resolveDirectory(clientConfig).resolve(stringTable[22]);
		String initialPath = screenshotDefault.toString();
		pathField = new PathChooserPanel2(this, null, null, Messages.get(stringTable[46]), initialPath,
				stringTable[34], false, false, true);
		pathField.setTitle(Messages.get(stringTable[15]));
		pathField.setSelectedPath(initialPath);
		mainPanel.add(pathField, stringTable[42]);
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, Messages.get(stringTable[30]), TitledBorder.LEADING, TitledBorder.TOP,
				null, null));
		mainPanel.add(panel, stringTable[3]);
		panel.setLayout(new MigLayout(EMPTY_STRING, stringTable[18], stringTable[7]));
		JTextArea noteArea = new JTextArea(Messages.get(stringTable[39]));
		noteArea.setEditable(false);
		noteArea.setOpaque(false);
		noteArea.setBorder(null);
		panel.add(noteArea, stringTable[21]);
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new MigLayout(EMPTY_STRING, stringTable[51], stringTable[28]));
		progressBar.setString(Messages.get(stringTable[48]));
		// The bar stays hidden and at zero until RECORDING or FINALIZING shows it.
		progressBar.setVisible(false);
		progressBar.setValue(0);
		progressPanel.add(progressBar, stringTable[41]);
		mainPanel.add(progressPanel, stringTable[40]);
		JPanel controlPanel = new JPanel();
		FlowLayout controlLayout = (FlowLayout) controlPanel.getLayout();
		controlLayout.setVgap(0);
		controlLayout.setHgap(0);
		mainPanel.add(controlPanel, stringTable[16]);
		JPanel buttonGroupPanel = new JPanel();
		controlPanel.add(buttonGroupPanel);
		// All three buttons share modeGroup, so selecting one deselects the others and
		// clearSelection resets them together.
		modeGroup.add(recordButton);
		recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		buttonGroupPanel.add(recordButton);
		recordButton.setPreferredSize(new Dimension(64, 64));
		recordButton.setToolTipText(Messages.get(stringTable[1]));
		recordButton.setIcon(IconLoader.load(stringTable[8], stringTable[17], 64));
		recordButton.setSelectedIcon(IconLoader.load(stringTable[52], stringTable[26], 64));
		recordButton.addActionListener(event -> onRecordPressed());
		modeGroup.add(pauseButton);
		pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		buttonGroupPanel.add(pauseButton);
		pauseButton.setPreferredSize(new Dimension(64, 64));
		pauseButton.setToolTipText(Messages.get(stringTable[44]));
		pauseButton.setIcon(IconLoader.load(stringTable[52], stringTable[23], 64));
		pauseButton.setSelectedIcon(IconLoader.load(stringTable[52], stringTable[38], 64));
		pauseButton.addActionListener(event -> pauseRecording());
		modeGroup.add(stopButton);
		stopButton.setBounds(new Rectangle(2, 2, 2, 2));
		buttonGroupPanel.add(stopButton);
		stopButton.setPreferredSize(new Dimension(64, 64));
		stopButton.setToolTipText(Messages.get(stringTable[37]));
		stopButton.setIcon(IconLoader.load(stringTable[52], stringTable[31], 64));
		stopButton.setPressedIcon(IconLoader.load(stringTable[52], stringTable[13], 64));
		stopButton.addActionListener(event -> onStopPressed());
		JPanel dialogFooterPanel = new JPanel();
		getContentPane().add(dialogFooterPanel, stringTable[35]);
		dialogFooterPanel.setLayout(new MigLayout(EMPTY_STRING, stringTable[6], stringTable[25]));
		JButton closeButton = new JButton(Messages.get(stringTable[14]));
		closeButton.setActionCommand(stringTable[24]);
		closeButton.addActionListener(event -> closeDialog());
		dialogFooterPanel.add(closeButton, stringTable[27]);
		addWindowListener(newWindowCloser());
		// Passing null keeps the current state, READY on a new dialog, and only brings the
		// controls in line with it.
		applyState(null);
		setVisible(true);
	}

	private WindowAdapter newWindowCloser() {
		return new RecorderWindowListener(this);
	}

	private void selectTarget(BaseView selected) {
		// Skips the update when the selected view is already the source.
		if (session != null && !session.getSource().equals(selected)) {
			session.setSource(selected);
		}
	}

	private void applyState(RecorderState newState) {
		// A null argument re-applies the current state without changing it.
		if (newState != null)
			this.state = newState;
		pauseButton.setVisible(false);
		switch (state) {
		// Resets the bar and every button, then recurses into READY so recording can start again;
		// a stop therefore ends in READY, not REINITIALIZING.
		case REINITIALIZING:
			progressBar.setValue(0);
			progressBar.setVisible(false);
			recordButton.setEnabled(false);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			applyState(RecorderState.READY);
			break;
		case PAUSED:
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(true);
			recordButton.setSelected(false);
			pauseButton.setSelected(true);
			stopButton.setSelected(false);
			break;
		case RECORDING:
			recordButton.setEnabled(true);
			// Using the selected icon as the disabled icon keeps the active look if the button is
			// later disabled.
			recordButton.setDisabledIcon(recordButton.getSelectedIcon());
			pauseButton.setEnabled(true);
			stopButton.setEnabled(true);
			recordButton.setSelected(true);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			// The path is locked while recording, and only READY unlocks it.
			pathField.setEnabled(false);
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			break;
		case READY:
			targetBox.setEnabled(true);
			pathField.setEnabled(true);
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			break;
		case FINALIZING:
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			setControlsEnabled(false);
			// Switches the disabled icon back to the plain one so the disabled record button no
			// longer looks active.
			recordButton.setDisabledIcon(recordButton.getIcon());
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			break;
		default:
			Log.logger.error(stringTable[0]);
		}
		revalidate();
		repaint();
	}

	private void onRecordPressed() {
		// On failure the group is cleared so the record toggle does not stay selected.
		if (startRecording()) {
			applyState(RecorderState.RECORDING);
		} else {
			modeGroup.clearSelection();
		}
	}

	private boolean startRecording() {
		Path target = pathField.getSelectedPath();
		String sourceTitle = targetBox.getSelectedItem().toString();
		// An existing directory gets a generated file name, an existing file gets a numbered
		// variant, and a new path without the expected extension is rewritten or refused.
		if (target.toFile().isDirectory()) {
			// Pick the first numbered file name in the directory that is not taken yet
			File file;
			String count = EMPTY_STRING;
			int i = 0;
			// count lags i by one pass, so the first candidate has no number, then 1, 2 and so on;
			// if the plain name and the name with 1 both exist, the name with 2 is chosen.
			do {
				i++;
				file = new File(target + File.separator + sourceTitle + stringTable[32] + count + EMPTY_STRING
						+ stringTable[10].toLowerCase());
				count = EMPTY_STRING + i;
			} while (file.exists());
			target = Paths.get(file.toString());
			try {
				// A failure here is only printed, and recording is still attempted on the computed
				// path.
				Files.createDirectories(target.getParent());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else if (target.toFile().exists()) {
			// Append a number to the base name until the file does not exist yet
			String count = EMPTY_STRING;
			int i = 0;
			File modifiedTarget;
			while (true) {
				// Uses the same numbering as above, the base name first and then base1, base2,
				// until a free name is found, each ending in the same fixed suffix.
				modifiedTarget = new File(FilenameUtils.getFullPath(target.toString()) + EMPTY_STRING
						+ FilenameUtils.getBaseName(target.toString()) + count + stringTable[19]);
				i++;
				count = EMPTY_STRING + i;
				if (!modifiedTarget.exists()) {
					target = Paths.get(modifiedTarget.toString());
					break;
				}
			}
		} else if (!FilenameUtils.getExtension(target.toString()).equalsIgnoreCase(recordingExtension)) {
			// A path with no extension is refused with an error dialog; any other non-matching
			// extension is replaced by fileSuffix, and a matching one is kept unchanged.
			if (EMPTY_STRING.equals(FilenameUtils.getExtension(target.toString()))) {
				JOptionPane.showMessageDialog(this, Messages.get(stringTable[49]),
						Messages.get(stringTable[36]),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			target = Paths.get(FilenameUtils.getFullPath(target.toString())
					+ FilenameUtils.getBaseName(target.toString()) + fileSuffix);
		}
		ProgressListener progressTracker = (value, message) -> {
			// A null value switches the bar to indeterminate; otherwise the fraction is scaled to
			// percent and truncated, so 0.426 gives 42.
			progressBar.setIndeterminate(value == null);
			if (value != null)
				progressBar.setValue((int) (100 * value.floatValue()));
			if (message != null)
				progressBar.setString(message);
		};
		// A new recorder is created only when no session exists; otherwise the method returns
		// false and nothing starts.
		if (session == null) {
			session = new ScreenRecorder(targetsByName.get(sourceTitle), progressTracker);
			return session.startRecording(target);
		}
		return false;
	}

	private void onStopPressed() {
		// Cleared first so the stop button never stays selected, whether or not stopping succeeds.
		modeGroup.clearSelection();
		if (stopSession()) {
			// FINALIZING is applied and immediately followed by REINITIALIZING, which ends in
			// READY, after the output file has been handled.
			applyState(RecorderState.FINALIZING);
			applyState(RecorderState.REINITIALIZING);
		}
	}

	private boolean stopSession() {
		// Expects an active session; the stop button is enabled only in RECORDING and PAUSED. On
		// success the output file goes to OutputFileHandler before the session is dropped, so the
		// next record press creates a new recorder.
		if (session.stopRecording()) {
			OutputFileHandler.handle(session.getOutputFile().toPath(), true, EMPTY_STRING, this);
			session = null;
			return true;
		}
		return false;
	}

	private void pauseRecording() {
		applyState(RecorderState.PAUSED);
		canResume();
	}

	private boolean canResume() {
		return false;
	}

	private void closeDialog() {
		// Stops any running session without passing its output to OutputFileHandler, unlike
		// stopSession, then hides the dialog.
		resetSession();
		setVisible(false);
	}

	final void resetSession() {
		if (session != null) {
			session.stopRecording();
		}
		session = null;
		// Sets the field directly without applyState, so the controls keep their current flags
		// until the next applyState call.
		state = RecorderState.READY;
	}

	/**
	 * Toggles all three mode buttons and the target box together; FINALIZING calls it with false
	 * to lock them.
	 */
	private void setControlsEnabled(boolean enabled) {
		for (Enumeration<AbstractButton> iter = modeGroup.getElements(); iter.hasMoreElements();) {
			iter.nextElement().setEnabled(enabled);
		}
		targetBox.setEnabled(enabled);
	}

}
