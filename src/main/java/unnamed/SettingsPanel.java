/*
 * A record-editor panel whose option area lists the other schedule nodes and offers controls for
 * linking this panel's ledger to one of them. buildDateRow first fills the name lookup tables and
 * the source and target combos with populateCombos, then setOptionsEnabled builds the extended
 * controls, which read those tables. The table shows one row per ledger record, using the nine
 * headers from columnNames. LABELS is built once in the static initializer, and every caption and
 * layout constraint is taken from it by index.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends RecordEditor implements KeyHandler, MouseListener {

	/**
	 * Keyed by node name and filled in populateCombos with every schedule node except this panel's
	 * own ledger; setOptionsEnabled looks up the source combo's selection here.
	 */
	HashMap<String, ScheduleNode> nodesByName = new HashMap<>();

	private HashMap<String, ItemData> dataByName = new HashMap<>();

	FieldGroup primaryPanel = null;

	FieldGroup secondaryPanel = null;

	/**
	 * Child targets taken from the store in populateCombos; left null when there is no store.
	 */
	private List<SceneObject> childNodes;
	JComboBox sourceCombo;

	JComboBox targetCombo = null;

	private JTextField nameField;

	private JComboBox typeCombo;

	private JComboBox modeCombo;

	JTextField valueField;

	/**
	 * Names of the other schedule nodes, in iteration order; this array is shared by the target
	 * and source combos.
	 */
	private String[] itemNames;

	JComboBox fieldCombo;

	JComboBox columnCombo;

	/**
	 * Elements of the ledger's own target, keyed by name, filled in setOptionsEnabled.
	 */
	HashMap<String, Element2> fieldsByName = new HashMap<>();

	/**
	 * Elements of the target of the node first selected in sourceCombo, keyed by name; the map is
	 * not refilled when the selection changes later in this class.
	 */
	HashMap<String, Element2> columnsByName = new HashMap<>();

	JComboBox leftCombo;

	JComboBox rightCombo;

	ActionButton addAction;
	ActionButton removeAction;
	ActionButton editAction;
	ActionButton moveUpAction;
	ActionButton moveDownAction;
	ActionButton refreshAction;

	/**
	 * Created disabled in setOptionsEnabled, and this class never enables it.
	 */
	JButton deleteButton = null;

	/**
	 * Holds a single option, and setOptionsEnabled disables it whatever its enabled argument is.
	 */
	JComboBox choiceCombo = null;

	FieldGroup headerView = null;

	FieldGroup footerView = null;

	private BasePanel detailPanel = null;

	JTextField searchField = null;

	JCheckBox enableCheck;

	JButton runButton;

	JButton stopButton;

	JLabel statusLabel;

	JLabel hintLabel;

	JCheckBox autoCheck;

	JRadioButton altRadio = null;

	JPanel mainPanel;

	private JCheckBox expandCheck;

	JPanel extraPanel;

	BasePanel subDialog;

	JCheckBox overrideCheck;

	/**
	 * Builds the window on the Swing event thread instead of the main thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher4());
	}

	/**
	 * Returns the live map, not a copy, so callers see later additions.
	 */
	@Override
	public HashMap<String, ScheduleNode> getRecords() {
		return nodesByName;
	}

	public HashMap<String, ItemData> getDataByName() {
		return dataByName;
	}

	/**
	 * Delegates to the store inherited from RecordEditor.
	 */
	@Override
	public List<CameraSequence> getItems() {
		return store.getItemList();
	}

	/**
	 * The two borders are set before build() so that they are already in place when build() runs.
	 */
	public SettingsPanel(String title, MainWindow4 parent, ScheduleNode ledger) {
		super(title, parent, ledger);
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), LABELS[30],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), LABELS[1],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		build();
	}

	/**
	 * Opens the options dialog with all six flags set, as the add button in setOptionsEnabled
	 * does.
	 */
	private void openAll() {
		setOptionsEnabledOpen(true, true, true, true, true, true);
	}

	/**
	 * Each flag is passed unchanged to OptionsDialog2; a new dialog is created and shown on every
	 * call.
	 */
	final void setOptionsEnabledOpen(boolean enabled, boolean basic, boolean exists, boolean expand, boolean request,
			boolean reset) {
		BasePanel information = new OptionsDialog2(this, LABELS[69], context, ledger, enabled, basic, exists, expand,
				request, reset);
		information.optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				LABELS[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		// The dialog's table panel is removed before build() runs, so the built dialog has no
		// table section.
		information.groupPanel.remove(information.tablePanel);
		information.build();
		information.setVisible(true);
	}

	/**
	 * Order matters: mainPanel must exist before populateCombos adds to it, and populateCombos
	 * must fill nodesByName and sourceCombo before setOptionsEnabled reads them.
	 */
	@Override
	protected void buildDateRow() {

		mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", LABELS[58], LABELS[42]));
		optionPanel.add(mainPanel, LABELS[52]);

		expandCheck = new JCheckBox(LABELS[49]);
		optionPanel.add(expandCheck, LABELS[55]);

		// extraPanel is laid out here but not added to optionPanel; ExpandListener receives this
		// panel and reacts to the checkbox.
		extraPanel = new ChildPanel(this);
		expandCheck.addActionListener(new ExpandListener(this));
		extraPanel.setLayout(new MigLayout("", LABELS[10], LABELS[23]));

		populateCombos();
		setOptionsEnabled(true);
		addBrowseButton();
	}

	/**
	 * Adds a button whose action is handled by BrowseListener with this panel.
	 */
	private void addBrowseButton() {
		JButton browseButton = new JButton(LABELS[31]);
		browseButton.addActionListener(new BrowseListener(this));
		optionPanel.add(browseButton, LABELS[22]);
	}

	/**
	 * 74 strings, indexed directly by captions, column headers, date patterns and layout
	 * constraints throughout the class.
	 */
	private static final String[] LABELS;

	static {
		// The array size must cover the highest index used, LABELS[73].
		String[] split = new String[74];
		int idx = 0;
		String temp = "";
		int end = "".length();
		char key2 = '\u001F';
		int begin = -1;
		int xorKey = 63;
		boolean lastPart = false;
		// An empty source fills every slot at once, so no element of LABELS is ever left null.
		if (temp.isEmpty()) {
			java.util.Arrays.fill(split, "");
		} else
		while (true) {
			// begin points at the length character before each chunk, so it is advanced past it
			// before the chunk is cut.
			begin++;
			String inner = temp.substring(begin, begin + key2);
			char[] chars = inner.toCharArray();

			// each chunk is xor-decoded with the part key and a repeating mask of seven values
			int t = 0;
			do {
				int mask;
				switch (t % 7) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 77;
					break;
				}
				chars[t] = (char) (chars[t] ^ (xorKey ^ mask));
				t++;
			} while (t < chars.length);

			// Interning lets equal labels share one String instance.
			split[idx++] = new String(chars).intern();

			// After the chunk, begin lands on the next length character; reaching end switches to
			// the second part, or stops if that part is done.
			begin += key2;
			if (begin < end) {
				key2 = temp.charAt(begin);
				continue;
			}
			if (lastPart) {
				break;
			}

			// the second part has its own first chunk length and key
			lastPart = true;
			temp = "";
			end = "".length();
			key2 = '\u0014';
			begin = -1;
			xorKey = 75;
		}

		LABELS = split;
	}

	/**
	 * Must run after mainPanel is created; it fills itemNames and nodesByName and builds
	 * targetCombo and sourceCombo from them.
	 */
	private void populateCombos() {

		ArrayUtil[] testExecutionCount = BasePanel.getGlobalItems();

		childNodes = null;
		if (store != null) {
			childNodes = store.getChildTargets();
		}

		itemNames = null;
		if (currentSchedule.getNodes().size() > 0) {
			// one slot less, this panel's own ledger is skipped below
			itemNames = new String[currentSchedule.getNodes().size() - 1];
		}

		int index = 0;
		Iterator<NodeBase> iterator = currentSchedule.getNodes().iterator();
		// with global items present the first element is taken before hasNext() is asked
		boolean checkNext = testExecutionCount == null;
		while (!checkNext || iterator.hasNext()) {
			// The cast assumes every node in the schedule is a ScheduleNode.
			ScheduleNode schedule = (ScheduleNode) iterator.next();
			if (schedule != ledger) {
				schedule.getTarget();
				itemNames[index] = schedule.getName();
				// If two nodes share a name, itemNames lists both but the map keeps only the later
				// one.
				nodesByName.put(schedule.getName(), schedule);
				index++;
			}
			checkNext = true;
		}

		// When global items exist, an empty combo replaces the one built from itemNames;
		// sourceCombo below follows the same rule.
		if (itemNames != null && itemNames.length > 0) {
			targetCombo = new JComboBox(itemNames);
			if (testExecutionCount != null) {
				targetCombo = new JComboBox();
			}
		} else {
			targetCombo = new JComboBox();
		}

		JLabel label = new JLabel(LABELS[16]);
		mainPanel.add(label, LABELS[33]);

		valueField = new JTextField();
		valueField.setText("");
		valueField.setColumns(10);
		mainPanel.add(valueField, LABELS[43]);

		JLabel label1 = new JLabel(LABELS[5]);
		mainPanel.add(label1, LABELS[7]);

		if (itemNames != null && itemNames.length > 0) {
			sourceCombo = new JComboBox(itemNames);
			if (testExecutionCount != null) {
				sourceCombo = new JComboBox();
			}
		} else {
			sourceCombo = new JComboBox();
		}
		// The listener is attached after the combo has been filled, so filling it does not fire
		// the listener.
		sourceCombo.addActionListener(new SourceChangeListener(this));
		mainPanel.add(sourceCombo, LABELS[72]);

		// buttonRow is not added to mainPanel; it is passed to OverrideListener together with the
		// override checkbox.
		JPanel buttonRow = new JPanel();
		buttonRow.setLayout(new MigLayout("", LABELS[10], LABELS[23]));

		JLabel label2 = new JLabel(LABELS[40]);
		mainPanel.add(label2, LABELS[64]);

		// The override checkbox starts checked.
		overrideCheck = new JCheckBox(LABELS[17], true);
		mainPanel.add(overrideCheck, LABELS[51]);
		overrideCheck.addActionListener(new OverrideListener(this, buttonRow));

		JButton resetButton = new JButton(LABELS[26]);
		resetButton.addActionListener(new LinkResetListener(this));
		buttonRow.add(resetButton, LABELS[24]);

		JButton clearButton = new JButton(LABELS[61]);
		clearButton.addActionListener(new ClearListener(this));
		buttonRow.add(clearButton, LABELS[37]);
	}

	/**
	 * Reads sourceCombo and nodesByName, so populateCombos must run first; enabled is applied to
	 * most of the controls it creates.
	 */
	private void setOptionsEnabled(boolean enabled) {
		ArrayUtil[] testExecutionCount = BasePanel.getGlobalItems();

		// The consumer registers a target with the store's controller, in the role of ActiveState,
		// Layer, or both; RunListener and StopListener receive it.
		Consumer<DisplayTarget> consumer = (DisplayTarget target) -> {

			ArrayUtil[] testExecutionCount2 = BasePanel.getGlobalItems();

			if (target instanceof ActiveState) {
				ActiveState state = (ActiveState) target;
				SettingsPanel panel = this;

				store.getController().attach(state, panel);

				// A target that is both ActiveState and Layer is attached twice only when global
				// items exist; otherwise it returns after the first attach.
				if (testExecutionCount2 == null) {
					return;
				}
			}

			if (target instanceof Layer) {
				Layer layer = (Layer) target;
				SettingsPanel panel = this;
				store.getController().attach(layer, panel);
			}
		};

		// Created even when the feature flag is off, so autoCheck is never null after this method.
		autoCheck = new JCheckBox(LABELS[50]);

		// With the flag off, none of the controls below are created, and fields such as
		// deleteButton, choiceCombo and subDialog keep their earlier values.
		if (!FeatureFlags2.MY4D_EXTENDED.isEnabled()) {
			return;
		}

		JLabel label = new JLabel(LABELS[53]);
		label.setEnabled(enabled);
		extraPanel.add(label, LABELS[46]);

		JButton addButton = new JButton(LABELS[18]);
		addButton.addActionListener(event -> openAll());
		addButton.setEnabled(enabled);
		extraPanel.add(addButton, LABELS[24]);

		// Create the radio buttons.
		JRadioButton reButton = new JRadioButton(LABELS[65]);
		reButton.setMnemonic(KeyEvent.VK_B);
		reButton.setActionCommand(LABELS[47]);
		reButton.setSelected(true);
		reButton.addActionListener(new PrimaryRadioListener(this));
		reButton.setEnabled(enabled);
		extraPanel.add(reButton, LABELS[27]);

		altRadio = new JRadioButton(LABELS[44]);
		altRadio.setMnemonic(KeyEvent.VK_C);
		altRadio.setActionCommand(LABELS[14]);
		altRadio.addActionListener(new SecondaryRadioListener(this));
		altRadio.setEnabled(enabled);
		extraPanel.add(altRadio, LABELS[11]);
		// Group the radio buttons.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(reButton);
		buttonGroup.add(altRadio);

		String[] optionsList = new String[1];
		optionsList[0] = LABELS[2];
		if (optionsList != null && optionsList.length > 0) {
			choiceCombo = new JComboBox(optionsList);
			if (testExecutionCount != null) {
				choiceCombo = new JComboBox();
			}
		} else {
			choiceCombo = new JComboBox();
		}

		// Always disabled at creation, whatever enabled is.
		choiceCombo.setEnabled(false);
		choiceCombo.addActionListener(new ChoiceListener(this));
		extraPanel.add(choiceCombo, LABELS[36]);

		// The column dialog is built hidden, with its table panel removed, and it receives the
		// consumer.
		subDialog = new ColumnDialog(this, LABELS[20], context, ledger, consumer);
		subDialog.optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				LABELS[38], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		subDialog.groupPanel.remove(subDialog.tablePanel);
		subDialog.build();
		subDialog.setVisible(false);

		deleteButton = new JButton(LABELS[66]);
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new DeleteListener(this));
		extraPanel.add(deleteButton, LABELS[13]);

		autoCheck = new JCheckBox(LABELS[48]);
		autoCheck.addActionListener(new AutoListener(this));
		autoCheck.setEnabled(enabled);
		extraPanel.add(autoCheck, LABELS[28]);

		// Labels and combos below are first disabled and then set to enabled, so their final state
		// follows the argument; all of them start hidden.
		statusLabel = new JLabel(LABELS[57]);
		statusLabel.setVisible(false);
		statusLabel.setEnabled(false);
		statusLabel.setEnabled(enabled);
		extraPanel.add(statusLabel, LABELS[73]);

		// A ledger without a target leaves fieldsByName empty and fieldCombo empty.
		SceneObject target = ledger.getTarget();
		List<Element2> elements = null;

		if (target != null) {
			elements = target.getElements();
		}
		String[] optionNames = null;
		if (elements != null) {
			optionNames = new String[elements.size()];
			int i = 0;
			boolean checkNext = testExecutionCount == null;
			while (!checkNext || i < elements.size()) {
				Element2 schedule = elements.get(i);
				optionNames[i] = schedule.getName();
				fieldsByName.put(schedule.getName(), schedule);
				i++;
				checkNext = true;
			}
		}

		if (optionNames != null && optionNames.length > 0) {
			fieldCombo = new JComboBox(optionNames);
			if (testExecutionCount != null) {
				fieldCombo = new JComboBox();
			}
		} else {
			fieldCombo = new JComboBox();
		}

		fieldCombo.setVisible(false);
		fieldCombo.setEnabled(false);
		fieldCombo.setEnabled(enabled);
		extraPanel.add(fieldCombo, LABELS[68]);

		// runButton is created only when the ledger's target is a DisplayTarget, so it can remain
		// null.
		if (target instanceof DisplayTarget) {
			DisplayTarget tracking = (DisplayTarget) target;

			runButton = new JButton(LABELS[60]);
			runButton.addActionListener(new RunListener(this, consumer, tracking));

			runButton.setVisible(false);
			runButton.setEnabled(false);
			runButton.setEnabled(enabled);
			extraPanel.add(runButton, LABELS[54]);
		}

		this.hintLabel = new JLabel(LABELS[4]);
		hintLabel.setVisible(false);
		hintLabel.setEnabled(false);
		hintLabel.setEnabled(enabled);
		extraPanel.add(hintLabel, LABELS[34]);

		// Uses the first entry of sourceCombo, or null if it is empty; a null key finds no node,
		// so columnCombo is built empty.
		String name = (String) sourceCombo.getSelectedItem();

		ScheduleNode sub = nodesByName.get(name);

		SceneObject child = null;
		if (sub != null) {
			child = sub.getTarget();
		}

		List<Element2> childElements = null;
		if (child != null) {

			childElements = child.getElements();
		}

		String[] cNames = null;

		if (childElements != null) {
			cNames = new String[childElements.size()];
			int i = 0;
			boolean checkNext = testExecutionCount == null;
			while (!checkNext || i < childElements.size()) {
				Element2 e = childElements.get(i);
				cNames[i] = e.getName();
				columnsByName.put(e.getName(), e);
				i++;
				checkNext = true;
			}
		}

		if (cNames != null && cNames.length > 0) {
			columnCombo = new JComboBox(cNames);
			if (testExecutionCount != null) {
				columnCombo = new JComboBox();
			}
		} else {
			columnCombo = new JComboBox();
		}

		columnCombo.setVisible(false);
		columnCombo.setEnabled(false);
		columnCombo.setEnabled(enabled);
		extraPanel.add(columnCombo, LABELS[62]);

		// stopButton is always created, unlike runButton, and shares the same consumer.
		stopButton = new JButton(LABELS[21]);
		stopButton.setVisible(false);
		stopButton.setEnabled(false);
		stopButton.addActionListener(new StopListener(this, consumer));

		stopButton.setEnabled(enabled);
		extraPanel.add(stopButton, LABELS[39]);
	}

	@Override
	protected Object[] columnNames() {
		return new Object[] { LABELS[70], LABELS[67], LABELS[45], LABELS[25], LABELS[71], LABELS[63], LABELS[12],
				LABELS[19], LABELS[9]

		};
	}

	@Override
	protected void addTableListener() {
		table.addMouseListener(new MouseHandler2(this));
	}

	@Override
	protected void loadRows() {
		// Adds one table row per ledger record, in the order the ledger's record collection
		// iterates.
		ArrayUtil[] testExecutionCount = BasePanel.getGlobalItems();

		if (ledger.getRecords().size() > 0) {

			Iterator<Record> iterator = ledger.getRecords().iterator();
			boolean checkNext = testExecutionCount == null;
			while (!checkNext || iterator.hasNext()) {
				Record record = iterator.next();
				// A record without an owner shows an empty string, start and end are epoch
				// milliseconds formatted with two separate patterns, and columns four to six hold
				// fixed labels.
				tableModel.addRow(new Object[] { record.getKey(), record.getDescription(),
						record.getOwner() != null ? record.getOwner().getName() : "", LABELS[56], LABELS[41],
						LABELS[41], FormBuilder.formatDuration(record.getAmount()),
						DateUtils.formatDateWith(new Date(record.getStart()), LABELS[8]),
						DateUtils.formatDateWith(new Date(record.getEnd()), LABELS[29]) });
				checkNext = true;
			}
		}

	}

	@Override
	protected void addButtons() {
		JButton commitButton = new JButton(LABELS[3]);
		commitButton.addActionListener(new AddListener(this));

		buttonPanel.setLayout(new MigLayout("", LABELS[59], LABELS[35]));
		buttonPanel.add(commitButton, LABELS[32]);

		JButton revertButton = new JButton(LABELS[6]);
		revertButton.addActionListener(new RemoveListener(this));
		buttonPanel.add(revertButton, LABELS[0]);

	}

}
