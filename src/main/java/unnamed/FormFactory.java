package unnamed;

import geometry.Coordinate;
import geometry.Point32;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class FormFactory {

	public static int gap = 5;
	public static int doubleGap = gap * 2;

	public static Dimension thumbnailSize = new Dimension(150, 200);

	public static Dimension windowSize = new Dimension(600, 500);
	public static Dimension panelSize = new Dimension(315, 445);
	public static Dimension innerSize = new Dimension(panelSize.width, panelSize.height - gap);

	public static Dimension previewSize;

	public static Dimension dialogSize;

	public static int defaultIndex = 0;
	public static int wideColumn = 55;
	public static int rowHeight = 23;
	public static int smallHeight = 22;
	public static int iconSize = 8;

	private static final Insets labelInsets = new Insets(0, 2, 0, 5);
	private static final Insets noInsets = new Insets(0, 0, 0, 0);
	private static final Insets rowInsets = new Insets(5, 0, 5, 5);
	private static final Insets fieldInsets = new Insets(5, 5, 5, 0);

	private static final int labelWidth = 58;

	private static final String fontName;
	private static final int fontSize = 11;

	static Color highlightColor;

	public static JPanel createInlineLabelPanel(PropertyMap PropMap, String labelKey, String labelText) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		AlignedLabel label = new AlignedLabel(labelText, SwingConstants.LEFT);
		label.applyFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setHorizontalTextPosition(SwingConstants.LEFT);

		panel.add(label);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JPanel createLabelWithHintPanel(PropertyMap PropMap, String labelKey, String labelText) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		AlignedLabel label = new AlignedLabel(labelText, SwingConstants.LEFT);
		label.applyFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setHorizontalTextPosition(SwingConstants.LEFT);

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JLabel hint = new JLabel("", SwingConstants.LEFT);
		hint.setHorizontalAlignment(SwingConstants.LEFT);
		hint.setBorder(BorderFactory.createCompoundBorder(hint.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		panel.add(hint, fieldConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, hint);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JPanel createFixedLabelPanel(PropertyMap PropMap, String labelKey, String labelText) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension((int) Math.round(87.0), rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JLabel hint = new JLabel("", SwingConstants.LEFT);
		hint.setHorizontalAlignment(SwingConstants.LEFT);
		hint.setBorder(BorderFactory.createCompoundBorder(hint.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		panel.add(hint, fieldConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, hint);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JPanel createLabeledComponentPanel(PropertyMap PropMap, String labelKey, String labelText, CellPanel cellPanel) {
		JPanel panel = new JPanel(new GridBagLayout());
		CellPanel effectiveCellPanel;
		if (cellPanel != null) {
			effectiveCellPanel = cellPanel;
		} else {
			effectiveCellPanel = new CellPanel();
		}
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = effectiveCellPanel.getLabel();
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(Math.round((float) (labelWidth * 3)), rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.RIGHT);

		panel.add(label, gridConstraints(0));

		GridBagConstraints primaryConstraints = gridConstraints(1);
		panel.add(effectiveCellPanel.getValueComponent(), primaryConstraints);

		GridBagConstraints auxiliaryConstraints = gridConstraints(2);
		panel.add(effectiveCellPanel.getButton(), auxiliaryConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[10] + labelKey, effectiveCellPanel);
		PropMap.put(strings[5] + labelKey, label);
		PropMap.put(strings[19] + labelKey, effectiveCellPanel.getButton());

		return panel;
	}

	public static JPanel createTextFieldRow(AppContext7 AppCon, PropertyMap PropMap, String labelKey, String labelText, boolean hasFocus) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setMaximumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JTextField textField = createTextField(AppCon, true, false, hasFocus, 11, (Font) null);
		panel.add(textField, fieldConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, textField);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JPanel createColorRow(AppContext7 AppCon, PropertyMap PropMap, String labelKey, String labelText, boolean isCompact) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		PositionField colorField = new PositionField(Messages.defaultPosition, false, ComponentFactory.POSITION3, AccessLevel.ENABLED, null);
		panel.add(colorField, fieldConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[22] + labelKey, colorField);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JTextField createTextField(AppContext7 AppCon, boolean isEditable, boolean hasFocus, boolean isEnabled, int alignment, Font font) {
		JTextField textField = new JTextField(15);
		if (isEditable) {
			textField.addFocusListener(new FocusHandler(textField, AppCon));
		}
		textField.setHorizontalAlignment(alignment);
		Font effectiveFont = font;
		if (font != null) {
			effectiveFont = effectiveFont != null ? effectiveFont : new Font(strings[0], Font.BOLD, 12);
			textField.setFont(effectiveFont);
		}
		textField.setBorder(BorderFactory.createCompoundBorder(textField.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		textField.setEditable(hasFocus);

		if (isEnabled) {
			new HintDecorator(textField, Messages2.getText(strings[14]), "");
		}

		return textField;
	}

	public static JPanel createTextFieldWithButtonRow(PropertyMap PropMap, String labelKey, String labelText, boolean isEditable) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JTextField textField = createTextField(AppContext7.getInstance(), false, false, isEditable, 11, (Font) null);
		panel.add(textField, fieldConstraints);

		GridBagConstraints buttonConstraints = gridConstraints(2);

		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(rowHeight, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);

		panel.add(button, buttonConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, textField);
		PropMap.put(strings[5] + labelKey, label);
		PropMap.put(strings[19] + labelKey, button);

		return panel;
	}

	public static JPanel createToggleTextRow(PropertyMap PropMap, String labelKey, String labelText, boolean isEditable) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JTextField textField = createTextField(AppContext7.getInstance(), isEditable, false, isEditable, 11, (Font) null);
		panel.add(textField, fieldConstraints);

		GridBagConstraints toggleConstraints = gridConstraints(2);

		JToggleButton toggleButton = new JToggleButton("");
		toggleButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
		toggleButton.setMinimumSize(toggleButton.getPreferredSize());
		toggleButton.setMaximumSize(toggleButton.getPreferredSize());
		toggleButton.setVisible(false);

		panel.add(toggleButton, toggleConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, textField);
		PropMap.put(strings[5] + labelKey, label);
		PropMap.put(strings[15] + labelKey, toggleButton);

		return panel;
	}

	public static JPanel createSpinnerRow(PropertyMap PropMap, String labelKey, String labelText, int defaultValue, int minValue, int maxValue, int stepSize) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JSpinner spinner = new JSpinner();
		JTextField textField = ((DefaultEditor) spinner.getEditor()).getTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);
		spinner.setModel(new SpinnerNumberModel(defaultValue, minValue, maxValue, stepSize));

		panel.add(spinner, fieldConstraints);

		GridBagConstraints toggleConstraints = gridConstraints(2);

		JToggleButton toggleButton = new JToggleButton("");
		toggleButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
		toggleButton.setMinimumSize(toggleButton.getPreferredSize());
		toggleButton.setMaximumSize(toggleButton.getPreferredSize());
		toggleButton.setVisible(false);

		panel.add(toggleButton, toggleConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, spinner);
		PropMap.put(strings[5] + labelKey, label);
		PropMap.put(strings[19] + labelKey, toggleButton);

		return panel;
	}

	public static JPanel createPlainSpinnerRow(PropertyMap PropMap, String labelKey, String labelText) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JSpinner spinner = new JSpinner();
		JTextField textField = ((DefaultEditor) spinner.getEditor()).getTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);

		panel.add(spinner, fieldConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, spinner);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JPanel createSliderRow(PropertyMap PropMap, String labelKey, String labelText) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JSlider slider = new JSlider(1, 10);
		panel.add(slider, fieldConstraints);

		PropMap.put(strings[12] + labelKey, panel);
		PropMap.put(strings[9] + labelKey, slider);
		PropMap.put(strings[13] + labelKey, label);

		return panel;
	}

	public static JPanel createSliderWithValueRow(PropertyMap PropMap, String labelKey, String labelText, int defaultValue) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JSlider slider = new JSlider(1, 100);
		slider.setUI(new SliderUi(slider));
		panel.add(slider, fieldConstraints);

		PropMap.put(strings[2] + labelKey, Integer.valueOf(defaultValue));
		PropMap.put(strings[16] + labelKey, slider);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JPanel createToggleButtonRow(PropertyMap PropMap, String labelKey, String labelText, String tooltipText, boolean hasFocus) {
		JPanel panel = new JPanel(new GridBagLayout());

		try {
			GridBagConstraints panelConstraints = new GridBagConstraints();

			JToggleButton toggleButton = new JToggleButton("");
			toggleButton.setIconTextGap(0);
			toggleButton.setLayout(new BorderLayout());

			JLabel label = new JLabel(labelText);
			label.setFont(new Font(fontName, Font.PLAIN, fontSize));
			toggleButton.add(label, strings[25]);
			panel.add(toggleButton, gridConstraints(0));

			GridBagConstraints fieldConstraints = gridConstraints(1);

			toggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
			toggleButton.setToolTipText(tooltipText);
			toggleButton.setMargin(new Insets(0, 0, 0, 0));
			toggleButton.setBorderPainted(false);
			toggleButton.setFocusPainted(false);
			toggleButton.setContentAreaFilled(false);
			toggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			toggleButton.setPreferredSize(new Dimension(labelWidth, rowHeight));
			toggleButton.setMinimumSize(toggleButton.getPreferredSize());

			JTextField textField = createTextField(AppContext7.getInstance(), hasFocus, true, hasFocus, 11, (Font) null);
			panel.add(textField, fieldConstraints);

			PropMap.put(strings[2] + labelKey, panel);
			PropMap.put(strings[16] + labelKey, textField);
			PropMap.put(strings[3] + labelKey, toggleButton);
		} catch (Exception exception) {
			Log.logger.error(exception.getLocalizedMessage());
		}

		return panel;
	}

	public static JPanel createTextAreaRow(PropertyMap PropMap, String labelKey, String labelText, String tooltipText, int gridHeight, boolean hasFocus) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JToggleButton toggleButton = new JToggleButton("");
		toggleButton.setIconTextGap(0);
		toggleButton.setLayout(new BorderLayout());

		JLabel label = new JLabel(labelText);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		toggleButton.add(label, strings[20]);
		toggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton.setVerticalAlignment(SwingConstants.TOP);
		toggleButton.setVerticalTextPosition(SwingConstants.TOP);
		toggleButton.setToolTipText(tooltipText);
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		toggleButton.setBorderPainted(false);
		toggleButton.setFocusPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		toggleButton.setPreferredSize(new Dimension(labelWidth, rowHeight));
		toggleButton.setMinimumSize(toggleButton.getPreferredSize());

		panel.add(toggleButton, gridConstraintsWithHeight(0, 1));

		GridBagConstraints textAreaConstraints = gridConstraintsWithHeight(1, gridHeight);

		JTextArea textArea = new JTextArea();
		textArea.setFont(new Font(fontName, Font.PLAIN, 12));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);

		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(labelWidth, rowHeight * 2));

		textArea.setEditable(true);
		panel.add(scrollPane, textAreaConstraints);

		if (hasFocus) {
			new HintDecorator(textArea, Messages2.getText(strings[4]), "");
		}

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[23] + labelKey, textArea);
		PropMap.put(strings[18] + labelKey, toggleButton);

		return panel;
	}

	public static JPanel createButtonTextRow(PropertyMap PropMap, String labelKey, String labelText, String tooltipText, boolean isEditable) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JButton button = new JButton(labelText);
		button.setFont(new Font(fontName, Font.PLAIN, fontSize));
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setToolTipText(tooltipText);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setPreferredSize(new Dimension(labelWidth, rowHeight));
		button.setMinimumSize(button.getPreferredSize());

		panel.add(button, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JTextField textField = createTextField(AppContext7.getInstance(), isEditable, true, isEditable, 10, (Font) null);
		panel.add(textField, fieldConstraints);

		GridBagConstraints toggleConstraints = gridConstraints(2);

		JButton toggleButton = new JButton("");
		toggleButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
		toggleButton.setMinimumSize(toggleButton.getPreferredSize());
		toggleButton.setMaximumSize(toggleButton.getPreferredSize());
		toggleButton.setVisible(false);

		panel.add(toggleButton, toggleConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, textField);
		PropMap.put(strings[18] + labelKey, button);
		PropMap.put(strings[19] + labelKey, toggleButton);

		return panel;
	}

	public static JPanel createTextFieldButtonTipRow(PropertyMap PropMap, String labelKey, String labelText, String tooltipText, boolean isEditable) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JTextField textField = createTextField(AppContext7.getInstance(), isEditable, true, isEditable, 0, (Font) null);
		panel.add(textField, fieldConstraints);

		GridBagConstraints buttonConstraints = gridConstraints(2);

		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(rowHeight, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);

		panel.add(button, buttonConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, textField);
		PropMap.put(strings[19] + labelKey, button);

		return panel;
	}

	public static JPanel createComboBoxRow(PropertyMap PropMap, String labelKey, String labelText) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		String[] valueGroupMap = new String[] {
				strings[21],
				strings[11],
				strings[1],
				strings[7],
				strings[6]
		};

		JComboBox<String> comboBox = new JComboBox<String>(valueGroupMap);
		comboBox.setSelectedIndex(0);
		comboBox.setFont(new Font(fontName, Font.BOLD, 12));

		panel.add(comboBox, fieldConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[24] + labelKey, comboBox);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static JPanel createReadOnlyFieldRow(PropertyMap PropMap, String labelKey, String labelText) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelConstraints = new GridBagConstraints();

		JLabel label = new JLabel(labelText, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());

		panel.add(label, gridConstraints(0));

		GridBagConstraints fieldConstraints = gridConstraints(1);

		JTextField textField = new JTextField();
		textField.setFont(new Font(fontName, Font.BOLD, 12));
		textField.setHorizontalAlignment(JTextField.CENTER);
		textField.setEditable(false);
		panel.add(textField, fieldConstraints);

		PropMap.put(strings[2] + labelKey, panel);
		PropMap.put(strings[16] + labelKey, textField);
		PropMap.put(strings[5] + labelKey, label);

		return panel;
	}

	public static GridBagConstraints gridConstraints(int gridX) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridX;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.ipady = 0;
		constraints.ipadx = 0;
		constraints.anchor = gridX == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		constraints.fill = gridX == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
		constraints.insets = gridX == 0 ? labelInsets : noInsets;
		constraints.weightx = gridX == 1 ? 1.0 : 0.0;
		constraints.weighty = 1.0;
		return constraints;
	}

	public static GridBagConstraints gridConstraintsWithHeight(int gridX, int gridHeight) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridX;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = gridHeight;
		constraints.ipady = 0;
		constraints.ipadx = 0;
		constraints.anchor = gridX == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		constraints.fill = gridX == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
		constraints.insets = gridX == 0 ? labelInsets : noInsets;
		constraints.weightx = gridX == 1 ? 1.0 : 0.0;
		constraints.weighty = 1.0;
		return constraints;
	}

	public static float populateResultTable(CylinderShapeBase cylinder, JTable table, PropertyMap PropMap) {
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		for (int rowIndex = tableModel.getRowCount() - 1; rowIndex >= 0; rowIndex--) {
			tableModel.removeRow(rowIndex);
		}

		float totalLength = 0;
		float pixelScale = 0;
		String pointLabel;

		cylinder.refreshPoints();

		Point32 previousCoordinate = cylinder.getPoint(0, false);
		if (previousCoordinate != null) {
			AppContext8 appContext = AppContext8.getInstance();

			String pointLabel1 = Markers.format(previousCoordinate, cylinder.getCoordinateFormat(), appContext.getSettings());
			String pointLabel2 = String.valueOf(1);
			String totalLengthStr = CollectionUtils.format(Float.valueOf(totalLength));

			tableModel.addRow(new Object[] { pointLabel2, pointLabel1, totalLengthStr });

			Point32 nextCoordinate = cylinder.getPoint(1, false);
			if (nextCoordinate != null) {
				pointLabel = Markers.format(nextCoordinate, cylinder.getCoordinateFormat(), appContext.getSettings());

				Double distance = Double.valueOf(Offsetter.distance((Coordinate) previousCoordinate, (Coordinate) nextCoordinate));
				String valueStr = CollectionUtils.format(Float.valueOf(distance.floatValue()));

				tableModel.addRow(new Object[] { pointLabel2, pointLabel, valueStr });
			}
		}

		JScrollPane scrollPane = (JScrollPane) PropMap.get(strings[17]);
		JPanel panel = (JPanel) PropMap.get(strings[8]);

		// header height plus two rows of 20 pixels
		int panelHeight = 34 + 20 * 2;
		Rectangle bounds = panel.getBounds();

		panel.setPreferredSize(new Dimension(Integer.MAX_VALUE, panelHeight));
		panel.setMaximumSize(new Dimension(panel.getPreferredSize()));
		panel.setBounds(bounds.x, bounds.y, bounds.width, panelHeight);

		scrollPane.setBounds(bounds.x, bounds.y, bounds.width, panelHeight);

		int selectedRowIndex = cylinder.getSelectedIndex();
		if (selectedRowIndex > -1) {
			table.setRowSelectionInterval(selectedRowIndex, selectedRowIndex);
			scrollCellToVisible(table, selectedRowIndex, 0);
		}

		return pixelScale;
	}

	public static void fillTableFromMap(Globals Glob, JTable table) {
		if (table == null) {
			return;
		}
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		tableModel.setRowCount(0);
		int rowNumber = 0;
		for (Iterator<Map.Entry<String, Route>> iterator = Glob.getRoutes().entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Route> entry = iterator.next();
			rowNumber++;
			String key = entry.getKey();
			Route value = entry.getValue();
			if (value != null && value.toDescription() != null) {
				String rowNumberStr = String.valueOf(rowNumber);
				tableModel.addRow(new Object[] { rowNumberStr, key, "" });
			}
		}
	}

	public static void scrollCellToVisible(JTable table, int rowIndex, int columnIndex) {
		if (!(table.getParent() instanceof JViewport)) {
			return;
		}
		Rectangle cellRect = table.getCellRect(rowIndex, columnIndex, true);
		cellRect.setLocation(cellRect.x, cellRect.y);
		table.scrollRectToVisible(cellRect);
	}

	public static void installSliderUi(JSlider slider) {
		installSliderUiWithFormatter(slider, null);
	}

	public static void installSliderUiWithFormatter(JSlider slider, Function<Integer, String> valueFormatter) {
		SliderUi sliderUi = new SliderUi(slider);
		slider.setUI(sliderUi);
		sliderUi.setValueFormatter(valueFormatter);
	}

	private static final String[] strings;

	static {
		// decodes the string table: two data blocks, each split into length-prefixed chunks XOR-masked per character
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 76;
		int phase = -1;
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			boolean skipCheck = chars.length <= 1;
			while (skipCheck || charIndex < chars.length) {
				skipCheck = false;
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 72;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			String value = new String(chars).intern();
			decoded[count++] = value;
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (phase == 0) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			key = 94;
			phase = 0;
		}
		strings = decoded;
		fontName = strings[26];
	}
}
