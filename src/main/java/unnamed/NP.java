package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class NP extends JDialog implements KeyHandler {

	private static final long serialVersionUID = -2448291289378697311L;
	private static final String labelKey;

	private PositionField positionField;
	private JRadioButton currentButton;
	private JTextField xValueField;
	private JTextField yValueField;
	private JTextField zValueField;
	private JLabel xUnitLabel;
	private JLabel yUnitLabel;
	private JLabel zUnitLabel;
	private JTextField offsetXField;
	private JTextField offsetYField;
	private JTextField offsetZField;
	private JRadioButton firstModeButton;
	private JRadioButton secondModeButton;
	private JRadioButton thirdModeButton;
	private JTextField ratioXField;
	private JTextField ratioYField;
	private JTextField ratioZField;
	private JLabel ratioXLabel;
	private JLabel ratioYLabel;
	private JLabel ratioZLabel;
	private JComboBox<ListItem> sourceCombo;
	private JComboBox<ListItem> targetCombo;
	private JComboBox<Unit> sourceUnitCombo;
	private JComboBox<Unit> targetUnitCombo;
	private int state = 2;

    private JLabel inputUnitLabel;

    private JLabel outputUnitLabel;

    private SceneObject project;
	private PropertyMap currentState;
	private PackageBase resolver;
	ActionListener escapeListener = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			applyAndClose();
		}
	};

	private PropertyMap savedState;

	private DialogMode mode;

	private JButton applyButton;

    private JButton okButton;

	private static final String[] strings;

	// Decodes the packed string table
	static {
		String[] decoded = new String[92];
		int count = 0;
		String packed = "";
		char partLength = '\u0005';
		int key = 124;
		int position = 0;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 75;
						break;
					case 2:
						mask = 127;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 72;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 124;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packed.length()) {
				partLength = packed.charAt(position);
				position++;
			} else if (key == 124) {
				packed = "";
				partLength = '\r';
				key = 127;
				position = 0;
			} else {
				break;
			}
		}
		strings = decoded;
		labelKey = strings[29];
	}

	public NP(Window owner, SceneObject project, PackageBase resolver, DialogMode mode) {
		super(owner, (mode == DialogMode.FREE) ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		this.mode = mode;
		if (this.mode == DialogMode.FREE) {
			setType(Type.UTILITY);
		}
		this.resolver = resolver;
		if (project != null) {
			this.project = project;
			this.currentState = this.project.captureState();
			this.savedState = this.project.captureState();
		}

		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		String prefix = (project != null && project.getName() != null) ? project.getName() + strings[77] : "";
		setTitle(prefix + Messages.get(strings[34]));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new CloseListener2(this));

		JPanel contentPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[5]);
		contentPanel.setLayout(new MigLayout("", strings[39], strings[4]));

		contentPanel.add(createPositionPanel(), strings[67]);
		contentPanel.add(createValuePanel(), strings[73]);
		contentPanel.add(createOffsetPanel(), strings[79]);
		contentPanel.add(createScalePanel(), strings[58]);
		contentPanel.add(createMappingPanel(), strings[12]);

		JPanel buttonPanel = createButtonPanel();
		getContentPane().add(buttonPanel, strings[0]);
		updateVisibility();
		pack();
	}

    private JPanel createMappingPanel() {
		JPanel formatPanel = new JPanel();
		JLabel mappingLabel = new JLabel(strings[8]);
		mappingLabel.setOpaque(true);
		formatPanel.setBorder(new LabeledBorder(mappingLabel, formatPanel, BorderFactory.createEtchedBorder()));
		formatPanel.setLayout(new MigLayout("", strings[43], strings[64]));

		formatPanel.add(new JLabel(Messages.get(strings[17])), strings[59]);
		boolean exporting = (mode == DialogMode.EXPORT);
        boolean importing = (mode == DialogMode.IMPORT);
		sourceCombo = ImportDialog2.createDefaultFormatCombo();
		sourceCombo.setEnabled(!exporting);
		formatPanel.add(sourceCombo, strings[40]);

		formatPanel.add(new JLabel(Messages.get(strings[70])), strings[69]);
		targetCombo = ImportDialog2.createDefaultFormatCombo();
		targetCombo.setEnabled(!importing);
		formatPanel.add(targetCombo, strings[54]);

		ListItem defaultUnit = resolver.getDefaultListItem();
		if (defaultUnit != null) {
			setSourceUnit(defaultUnit);
			setTargetUnit(defaultUnit);
		} else {
			sourceCombo.setEnabled(false);
			targetCombo.setEnabled(false);
		}
		return formatPanel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[51], strings[37]));
		JButton newButton = new JButton(Messages.get((mode == DialogMode.FREE) ? strings[52] : strings[83]));
		if (mode != DialogMode.FREE) {
			newButton.setIcon(IconLoader.load(strings[74], strings[65], 16));
		}
		newButton.addActionListener(event -> applyAndClose());
		panel.add(newButton, strings[62]);

		applyButton = new JButton(Messages.get(strings[2]));
		applyButton.setIcon(IconLoader.load(strings[30], strings[80], 16));
		applyButton.addActionListener(event -> apply());
		applyButton.setVisible(mode == DialogMode.FREE);
		panel.add(applyButton, strings[90]);

		JButton saveButton = new JButton(Messages.get(strings[88]));
		saveButton.setIcon(IconLoader.load(strings[30], strings[19], 24));
		saveButton.addActionListener(event -> save());
		panel.add(saveButton, strings[49]);
		saveButton.setVisible(mode == DialogMode.FREE);

		okButton = new JButton(Messages.get((mode == DialogMode.FREE) ? strings[45] : strings[75]));
		okButton.setIcon(IconLoader.load(strings[30], strings[27], 16));
		okButton.addActionListener(event -> {
			try {
				state = 0;
				if (mode == DialogMode.FREE && project != null) {
					geometry.Matrix4 command = AngleConverter.getMatrix();
					project.applyTransform(command, currentState, false, true, false);
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
			dispose();
		});
		panel.add(okButton, strings[38]);
		getRootPane().setDefaultButton(okButton);
		setButtonsEnabled(false);
		return panel;
	}

	private JPanel createPositionPanel() {
		JPanel formatPanel = new JPanel();
		String key = strings[55];
		JLabel locationLabel = new JLabel(Messages.get(key));
		locationLabel.setOpaque(true);
		formatPanel.setToolTipText(Messages.get(key + strings[35]));
		formatPanel.setLayout(new MigLayout(strings[33], strings[23], strings[11]));

		AccessLevel access = (mode == DialogMode.FREE) ? AccessLevel.ENABLED : AccessLevel.READ_ONLY;
		positionField = new PositionField(new Messages(key), true, ComponentFactory.POSITION3, access, null);
		loadPosition();
		formatPanel.add(positionField, strings[85]);
		return formatPanel;
	}

	private void loadPosition() {
		if (mode != DialogMode.FREE) {
			positionField.setPoint(new geometry.Point3());
			return;
		}

		geometry.Point3 location = (project == null) ? new geometry.Point3() : project.getTransformNode().getOrigin();
		geometry.Point3 resolved = resolver.convertPoint(location.x, location.y, location.z, AppContext8.getInstance().getEnvironment());
		positionField.setPoint(resolved);
	}

	private JPanel createValuePanel() {
		JPanel valuePanel = new JPanel();
		JLabel sectionLabel = new JLabel(Messages.get(strings[6]));
		sectionLabel.setOpaque(true);
		valuePanel.setBorder(new LabeledBorder(sectionLabel, valuePanel, BorderFactory.createEtchedBorder()));
		valuePanel.setLayout(new MigLayout("", strings[3], strings[76]));

		JRadioButton zeroButton = new JRadioButton(Messages.get(strings[72]));
		zeroButton.addActionListener(event -> updateVisibility());
		ButtonGroup group = new ButtonGroup();
		group.add(zeroButton);
		zeroButton.setSelected(true);
		valuePanel.add(zeroButton, strings[53]);

		currentButton = new JRadioButton(Messages.get(strings[22]));
		currentButton.addActionListener(event -> updateVisibility());
		currentButton.setEnabled(mode == DialogMode.FREE);
		group.add(currentButton);
		currentButton.setSelected(false);
		valuePanel.add(currentButton, strings[1]);

		xUnitLabel = new JLabel("");
		valuePanel.add(xUnitLabel, strings[31]);
		xValueField = new JTextField("");
		valuePanel.add(xValueField, strings[36]);
		yUnitLabel = new JLabel("");
		valuePanel.add(yUnitLabel, strings[13]);
		yValueField = new JTextField("");
		valuePanel.add(yValueField, strings[78]);
		zUnitLabel = new JLabel("");
		valuePanel.add(zUnitLabel, strings[61]);
		zValueField = new JTextField("");
		valuePanel.add(zValueField, strings[46]);
		return valuePanel;
	}

	private JPanel createOffsetPanel() {
		JPanel offsetPanel = new JPanel();
		JLabel offsetLabel = new JLabel(Messages.get(strings[20]));
		offsetLabel.setOpaque(true);
		offsetPanel.setBorder(new LabeledBorder(offsetLabel, offsetPanel, BorderFactory.createEtchedBorder()));
		offsetPanel.setLayout(new MigLayout("", strings[32], strings[47]));

		JLabel valueHeader = new JLabel(Messages.get(strings[18]));
		valueHeader.setHorizontalAlignment(SwingConstants.CENTER);
		offsetPanel.add(valueHeader, strings[15]);
		JLabel unitHeader = new JLabel(strings[41]);
		unitHeader.setHorizontalAlignment(SwingConstants.CENTER);
		offsetPanel.add(unitHeader, strings[57]);

		offsetPanel.add(new JLabel(""), strings[9]);
		offsetXField = new JTextField();
		offsetXField.setText("");
		offsetPanel.add(offsetXField, strings[87]);
		offsetPanel.add(new JLabel(""), strings[42]);
		offsetYField = new JTextField();
		offsetYField.setText("");
		offsetPanel.add(offsetYField, strings[24]);
		offsetPanel.add(new JLabel(""), strings[7]);
		offsetZField = new JTextField();
		offsetZField.setText("");
		offsetPanel.add(offsetZField, strings[56]);
		if (mode == DialogMode.EXPORT) {
			offsetLabel.setEnabled(false);
			SwingUi.setEnabledRecursive(offsetPanel, false);
		}
		return offsetPanel;
	}

	private JPanel createScalePanel() {
		JPanel scalePanel = new JPanel();
		JLabel scaleLabel = new JLabel(Messages.get(strings[26]));
		scaleLabel.setOpaque(true);
		scalePanel.setBorder(new LabeledBorder(scaleLabel, scalePanel, BorderFactory.createEtchedBorder()));
		scalePanel.setLayout(new MigLayout("", strings[25], strings[76]));

		ButtonGroup uniformGroup = new ButtonGroup();
		firstModeButton = new JRadioButton(Messages.get(strings[63]));
		firstModeButton.addActionListener(event -> updateVisibility());
		firstModeButton.setSelected(true);
		scalePanel.add(firstModeButton, strings[71]);
		uniformGroup.add(firstModeButton);
		secondModeButton = new JRadioButton(Messages.get(strings[81]));
		secondModeButton.addActionListener(event -> updateVisibility());
		scalePanel.add(secondModeButton, strings[28]);
		uniformGroup.add(secondModeButton);
		thirdModeButton = new JRadioButton(Messages.get(strings[16]));
		thirdModeButton.addActionListener(event -> updateVisibility());
		scalePanel.add(thirdModeButton, strings[28]);
		uniformGroup.add(thirdModeButton);

		ratioXLabel = new JLabel(Messages.get(strings[14], ""));
		scalePanel.add(ratioXLabel, strings[31]);
		ratioXField = new JTextField(strings[82]);
		scalePanel.add(ratioXField, strings[68]);
		ratioYLabel = new JLabel(Messages.get(strings[29], ""));
		scalePanel.add(ratioYLabel, strings[91]);
		ratioYField = new JTextField(strings[89]);
		scalePanel.add(ratioYField, strings[60]);
		ratioZLabel = new JLabel(Messages.get(strings[29], ""));
		scalePanel.add(ratioZLabel, strings[44]);
		ratioZField = new JTextField(strings[89]);
		scalePanel.add(ratioZField, strings[10]);
		inputUnitLabel = new JLabel(Messages.get(strings[66]));
		scalePanel.add(inputUnitLabel, strings[86]);
		sourceUnitCombo = new JComboBox<>();
		sourceUnitCombo.setModel(new DefaultComboBoxModel<>(Unit.values()));
		sourceUnitCombo.setSelectedItem(Unit.METRE);
		sourceUnitCombo.addActionListener(event -> updateScale());
		scalePanel.add(sourceUnitCombo, strings[48]);
		outputUnitLabel = new JLabel(Messages.get(strings[21]));
		scalePanel.add(outputUnitLabel, strings[84]);
		targetUnitCombo = new JComboBox<>();
		targetUnitCombo.setModel(new DefaultComboBoxModel<>(Unit.values()));
		targetUnitCombo.setSelectedItem(Unit.METRE);
		targetUnitCombo.addActionListener(event -> updateScale());

		inputUnitLabel.setEnabled(mode != DialogMode.EXPORT);
		sourceUnitCombo.setEnabled(mode != DialogMode.EXPORT);
		outputUnitLabel.setEnabled(mode != DialogMode.IMPORT);
		targetUnitCombo.setEnabled(mode != DialogMode.IMPORT);

		scalePanel.add(targetUnitCombo, strings[50]);

		if (mode != DialogMode.FREE) {
			firstModeButton.setEnabled(false);
			secondModeButton.setEnabled(false);
			thirdModeButton.setSelected(true);
			updateVisibility();
		}
		return scalePanel;
	}

	private void updateScale() {
		Unit sourceUnit = (Unit) sourceUnitCombo.getSelectedItem();
		Unit targetUnit = (Unit) targetUnitCombo.getSelectedItem();
		Conversion equivalent = new Conversion<>(sourceUnit, 1.0).convertTo(targetUnit);
		ratioXField.setText(Double.toString(equivalent.doubleValue()));
	}

	private void updateVisibility() {
		boolean showUnits = currentButton.isSelected();
		String suffix = showUnits ? "" : "";
		xUnitLabel.setText("" + suffix);
		yUnitLabel.setText("" + suffix);
		zUnitLabel.setText("" + suffix);
		boolean uniform = secondModeButton.isSelected();
		boolean areaMode = thirdModeButton.isSelected();
		ratioXField.setEnabled(!areaMode);
		ratioXLabel.setEnabled(!areaMode);
		ratioYField.setVisible(uniform);
		ratioYLabel.setVisible(uniform);
		ratioZField.setVisible(uniform);
		ratioZLabel.setVisible(uniform);
		inputUnitLabel.setVisible(areaMode);
		sourceUnitCombo.setVisible(areaMode);
		outputUnitLabel.setVisible(areaMode);
		targetUnitCombo.setVisible(areaMode);
		if (areaMode) {
			updateScale();
		}
		if (uniform) {
			ratioXLabel.setText(Messages.get(strings[29], ""));
		} else {
			ratioXLabel.setText(Messages.get(strings[29], ""));
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			AppContext7.getInstance().addWindow(this);
			setLocationRelativeTo(AppContext7.getInstance().getMainWindow());
		} else {
			AppContext7.getInstance().removeWindow(this);
		}
		super.setVisible(visible);
	}

	public int getState() {
		return state;
	}

	protected void save() {
		commit(true);
	}

	protected void apply() {
		try {
			geometry.Matrix4 command = new geometry.Matrix4();
			command.setIdentity();
			if (project != null) {
				project.applyTransform(command, savedState, false, true, true);
				currentState = savedState;
			}
			setButtonsEnabled(false);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	private void setButtonsEnabled(boolean applyApply) {
		applyButton.setEnabled(applyApply);
		if (mode == DialogMode.FREE) {
			okButton.setEnabled(applyApply);
		}
	}

	protected void applyAndClose() {
		apply();
		dispose();
	}

	protected void cancel() {
		commit(false);
		dispose();
	}

	private void commit(boolean recordHistory) {
		try {
			state = 0;
			if (project == null) {
				return;
			}
			geometry.Matrix4 command = buildCommand();
			project.applyTransform(command, currentState, false, true, recordHistory);
			currentState = project.captureState();
			setButtonsEnabled(recordHistory);
			if (!recordHistory) {
				revert();
			}
			if (currentButton.isSelected()) {
				loadPosition();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	protected void revert() {
		savedState = currentState;
		state = 0;
		setButtonsEnabled(false);
	}

	protected geometry.Matrix4 buildCommand() {
		return CommandFactory.create(currentButton.isSelected(), getPosition(), getValues(), getOffset(), getScale(), resolver, getTargetUnit(), getSourceUnit());
	}

	protected geometry.Point3 getPosition() {
		return positionField.getPoint();
	}

	public void setValues(geometry.Plane values) {
		xValueField.setText(Double.toString(values.x));
		yValueField.setText(Double.toString(values.y));
		zValueField.setText(Double.toString(values.z));
	}

	public geometry.Plane getValues() {
		geometry.Plane result = new geometry.Plane();
		Double parsed = Unit.parse(xValueField.getText());
		result.x = (parsed == null) ? 0.0 : parsed;
		parsed = Unit.parse(yValueField.getText());
		result.y = (parsed == null) ? 0.0 : parsed;
		parsed = Unit.parse(zValueField.getText());
		result.z = (parsed == null) ? 0.0 : parsed;
		return result;
	}

	public void setOffset(geometry.Plane values) {
		offsetXField.setText(Double.toString(values.x));
		offsetYField.setText(Double.toString(values.y));
		offsetZField.setText(Double.toString(values.z));
	}

	public geometry.Plane getOffset() {
		geometry.Plane result = new geometry.Plane();
		Double parsed = Unit.parse(offsetXField.getText());
		result.x = (parsed == null) ? 0.0 : parsed;
		parsed = Unit.parse(offsetYField.getText());
		result.y = (parsed == null) ? 0.0 : parsed;
		parsed = Unit.parse(offsetZField.getText());
		result.z = (parsed == null) ? 0.0 : parsed;
		return result;
	}

	public ListItem getSourceUnit() {
		return (ListItem) sourceCombo.getSelectedItem();
	}

	public ListItem getTargetUnit() {
		return (ListItem) targetCombo.getSelectedItem();
	}

	public void setSourceUnit(ListItem item) {
		sourceCombo.setSelectedItem(item);
	}

	public void setTargetUnit(ListItem item) {
		targetCombo.setSelectedItem(item);
	}

	public Unit getSourceUnitType() {
		return (Unit) sourceUnitCombo.getSelectedItem();
	}

	public Unit getTargetUnitType() {
		return (Unit) targetUnitCombo.getSelectedItem();
	}

	public void setSourceUnitType(Unit unit) {
		sourceUnitCombo.setSelectedItem(unit);
	}

	public void setTargetUnitType(Unit unit) {
		targetUnitCombo.setSelectedItem(unit);
	}

	private geometry.Plane getScale() {
		Double xScale = Unit.parse(ratioXField.getText());
		xScale = (xScale == null) ? 1.0 : xScale;
		Double yScale = !secondModeButton.isSelected() ? xScale : Unit.parse(ratioYField.getText());
		yScale = (yScale == null) ? 1.0 : yScale;
		Double zScale = !secondModeButton.isSelected() ? xScale : Unit.parse(ratioZField.getText());
		zScale = (zScale == null) ? 1.0 : zScale;

		Environment imported = AppContext8.getInstance().getEnvironment();
		geometry.Plane scale = Config.convert(new geometry.Plane(xScale, yScale, zScale), imported, resolver);
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);
		return scale;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent keyEvent) {
		return isActive();
	}
}
