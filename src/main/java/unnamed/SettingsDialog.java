/*
 * A modal Swing dialog that edits a PatchSettings object for one DemoFeature mode and hands the
 * result to the PatchManager singleton. The constructor builds every row into a MigLayout content
 * pane, fills the widgets from the stored settings for that mode, then writes the info text and
 * sets which controls are enabled. The radio buttons drive the value fields through
 * updateFieldStates, and both color buttons share one JColorChooser, with colorTarget deciding
 * which color a pick replaces. Pressing OK copies widget values back into the settings, applies
 * them and hides the dialog. showPatchDialog then reads dialogResult and, on 0, prepares the
 * manager and applies the settings once more.
 */
package unnamed;

import core.PatchManager;
import core.DemoFeature;
import core.PatchSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * The settings being edited; null until applySettings runs in the constructor, after which the
     * color picker and validateAndSave write into it directly.
     */
    private PatchSettings settings = null;
    private JColorChooser colorChooser;
    private JButton colorButton;
    private JButton secondColorButton;
    /**
     * Records which color button opened the shared chooser: 0 sends the pick to the primary color,
     * any other value to the secondary one.
     */
    private int colorTarget;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Value returned by showModal; only the OK path sets it to 0, so any other way of hiding the
     * dialog leaves the starting 2.
     */
    private int dialogResult = 2;
    private DemoFeature mode = DemoFeature.VIRTUAL;
    private JSlider brightnessSlider;
    private JRadioButton disabledRadio;
    private JRadioButton patchRadio;
    private JRadioButton hqRadio;
    private JRadioButton augmentRadio;
    private JTextField valueField;
    private JLabel valueLabel;
    private JTextField secondValueField;
    private JLabel secondValueLabel;
    private RangeSlider offsetSlider;
    private RangeSlider scaleSlider;
    private RangeSlider rangeSlider;
    private JSlider levelSlider;
    private JTextArea infoArea;
    private JLabel brightnessLabel;
    /**
     * Gates the controls in updateEnabledState: 0 enables everything, 1 disables OK and lets the
     * reload button call PatchManager.reload in DEMO_HQ_FLATTEN mode, and 2 disables the reload
     * button.
     */
    private int stateCode = 0;
    private JButton okButton;
    private JButton reloadButton;
    private JButton resetButton;
    private String okText;
    private String reloadText;
    private PatchManager manager;
    /**
     * Text table read by fixed index throughout the class for message keys, layout constraints and
     * format patterns; filled once by the static block.
     */
    private static final String[] strings;

    // Decodes the string table from its two encoded sources.
    static {
        String[] decoded = new String[84];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        // Only the first segment's length is set here; each later segment's length is read from
        // the source character just before that segment.
        int segmentLength = '&';
        int position = -1;
        int key = 103;
        boolean lastSource = false;
        if (source.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // Steps past the length character, or from -1 to 0 for the first segment, so the
            // substring starts at the segment's first character.
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the source key combined with one of seven masks,
                // which cycle by the character's index within the segment.
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // More characters remain in this source, so the character at the new position holds
            // the next segment's length.
            if ((position += segmentLength) < sourceLength) {
                segmentLength = source.charAt(position);
                continue;
            }
            // When the first source is used up, the state is reset to read the second source with
            // its own key and first length; once that one is used up the loop ends.
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            segmentLength = '\b';
            position = -1;
            key = 22;
            lastSource = true;
        }
        strings = decoded;
    }

    /**
     * The title is the mode's display name followed by a localized suffix, and APPLICATION_MODAL
     * makes showModal block until the dialog is hidden.
     */
    public SettingsDialog(Window owner, DemoFeature mode) {
        super(owner, mode.getDisplayName() + Messages.get(strings[45], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);
        this.mode = mode;
        this.manager = PatchManager.getInstance();
        this.okText = Messages.get(strings[52], new Object[0]);
        this.reloadText = Messages.get(strings[25], new Object[0]);
        this.colorChooser = new JColorChooser();
        // Setting an empty panel as the preview removes the chooser's default preview area from
        // both color dialogs.
        this.colorChooser.setPreviewPanel(new JPanel());
        this.getContentPane().setLayout(new MigLayout("", strings[2], strings[78]));
        // Every init call must run before applySettings, because it writes into each widget they
        // create; packing first sizes the window from the components alone.
        this.initInfoArea();
        this.initBrightnessRow();
        this.initValueRows();
        this.initModeRadios();
        this.initColorButtons();
        this.initScaleRow();
        this.initRangeRow();
        this.initLevelRow();
        this.initOffsetRow();
        this.initActionButtons();
        this.pack();
        this.setLocationRelativeTo(owner);
        // applySettings calls refreshCount, which can set the info text in the two demo modes;
        // loadInfo runs afterwards and replaces that text when PatchManager.describe returns
        // non-null, so this order decides which message stays.
        this.applySettings(new PatchSettings(AppContext2.getInstance().getStoredSettings(this.mode)));
        this.loadInfo();
        // Enabling comes last because updateFieldStates, reached from here, depends on the radio
        // selection that applySettings just made.
        this.updateEnabledState();
    }

    private void initBrightnessRow() {
        String tooltip = Messages.get(strings[14], new Object[0]);
        this.brightnessLabel = new JLabel(Messages.get(strings[41], new Object[0]) + "");
        this.getContentPane().add(this.brightnessLabel, strings[70]);
        this.brightnessLabel.setToolTipText(tooltip);
        // The range is 1 to 128, so the setValue(0) below is clamped by the slider model to 1;
        // applySettings later sets the stored brightness anyway.
        this.brightnessSlider = new JSlider(1, 128);
        this.brightnessSlider.setToolTipText(tooltip);
        this.brightnessSlider.setValue(0);
        this.getContentPane().add(this.brightnessSlider, strings[50]);
        FormFactory.installSliderUiWithFormatter(this.brightnessSlider, i -> i + strings[31]);
        this.brightnessSlider.addChangeListener(new BrightnessChangeListener(this));
    }

    /**
     * updateFieldStates enables the first label and field pair in every mode except disabled, and
     * the second pair only in patch mode; validateAndSave parses them against 0 to 100 and 0 to 1.
     */
    private void initValueRows() {
        String tooltip = Messages.get(strings[58], new Object[0]);
        this.valueLabel = new JLabel(Messages.get(strings[59], new Object[0]) + strings[21]);
        this.getContentPane().add(this.valueLabel, strings[22]);
        this.valueLabel.setToolTipText(tooltip);
        this.valueField = new JTextField();
        this.valueField.setToolTipText(tooltip);
        this.valueField.setColumns(10);
        this.getContentPane().add(this.valueField, strings[18]);
        String intensityTooltip = Messages.get(strings[16], new Object[0]);
        this.secondValueLabel = new JLabel(Messages.get(strings[33], new Object[0]) + strings[11]);
        this.secondValueLabel.setToolTipText(intensityTooltip);
        this.getContentPane().add(this.secondValueLabel, strings[8]);
        this.secondValueField = new JTextField();
        this.secondValueField.setToolTipText(intensityTooltip);
        this.secondValueField.setColumns(10);
        this.getContentPane().add(this.secondValueField, strings[54]);
    }

    /**
     * The four radios in one ButtonGroup match the mode bytes 0 to 3 in applySettings and
     * validateAndSave, and each one refreshes the dependent fields when clicked.
     */
    private void initModeRadios() {
        JLabel label = new JLabel(Messages.get(strings[72], new Object[0]) + "");
        this.getContentPane().add(label, strings[61]);
        this.disabledRadio = new JRadioButton(Messages.get(strings[83], new Object[0]));
        this.disabledRadio.setToolTipText(Messages.get(strings[38], new Object[0]));
        this.modeGroup.add(this.disabledRadio);
        this.disabledRadio.addActionListener(e -> this.updateFieldStates());
        this.getContentPane().add(this.disabledRadio, strings[13]);
        this.patchRadio = new JRadioButton(Messages.get(strings[76], new Object[0]));
        this.patchRadio.setToolTipText(Messages.get(strings[4], new Object[0]));
        this.modeGroup.add(this.patchRadio);
        this.patchRadio.addActionListener(e -> this.updateFieldStates());
        this.getContentPane().add(this.patchRadio, strings[79]);
        this.hqRadio = new JRadioButton(Messages.get(strings[62], new Object[0]));
        this.hqRadio.setToolTipText(Messages.get(strings[42], new Object[0]));
        this.modeGroup.add(this.hqRadio);
        this.hqRadio.addActionListener(e -> this.updateFieldStates());
        this.getContentPane().add(this.hqRadio, strings[55]);
        this.augmentRadio = new JRadioButton(Messages.get(strings[43], new Object[0]));
        this.augmentRadio.setToolTipText(Messages.get(strings[5], new Object[0]));
        this.modeGroup.add(this.augmentRadio);
        this.augmentRadio.addActionListener(e -> this.updateFieldStates());
        this.getContentPane().add(this.augmentRadio, strings[55]);
    }

    private void initColorButtons() {
        JLabel label = new JLabel(Messages.get(strings[6], new Object[0]) + "");
        this.getContentPane().add(label, strings[53]);
        // Shared OK handler for both chooser dialogs; it reads the chooser's current color and
        // writes it to the slot chosen by colorTarget, updating both the settings and the button
        // background.
        ActionListener okAction = ae -> {
            Color pick = this.colorChooser.getColor();
            if (pick != null) {
                // The alpha from ImageUtils.alphaOf is raised to at least 1, so a result of 0 is
                // stored as 1 while 200 passes unchanged.
                int alpha = Math.max(1, ImageUtils.alphaOf(pick));
                Color merged = new Color(pick.getRed(), pick.getGreen(), pick.getBlue(), alpha);
                switch (this.colorTarget) {
                    case 0:
                        this.settings.setPrimaryColor(merged);
                        this.colorButton.setBackground(merged);
                        break;
                    default:
                        this.settings.setSecondaryColor(merged);
                        this.secondColorButton.setBackground(merged);
                }
            }

        };
        // With no cancel listener, cancelling the chooser just closes it and leaves the settings
        // and button colors as they were.
        ActionListener cancelAction = null;
        this.colorButton = new JButton(Messages.get(strings[75], new Object[0]));
        this.colorButton.setToolTipText(Messages.get(strings[68], new Object[0]));
        // colorTarget has to be set before the dialog opens, because the shared handler reads it
        // when OK is pressed; the modal chooser blocks here until it is closed.
        this.colorButton.addActionListener(e -> {
            this.colorTarget = 0;
            JDialog dialog = JColorChooser.createDialog(this, strings[37], true, this.colorChooser, okAction, cancelAction);
            dialog.setVisible(true);
        });
        this.getContentPane().add(this.colorButton, strings[28]);
        this.secondColorButton = new JButton(Messages.get(strings[51], new Object[0]));
        this.secondColorButton.setToolTipText(Messages.get(strings[10], new Object[0]));
        this.secondColorButton.addActionListener(e -> {
            this.colorTarget = 1;
            JDialog dialog = JColorChooser.createDialog(this, strings[81], true, this.colorChooser, okAction, cancelAction);
            dialog.setVisible(true);
        });
        this.getContentPane().add(this.secondColorButton, strings[82]);
        SwingUi.ensureInitialized();
    }

    private void initScaleRow() {
        String tooltip = Messages.get(strings[56], new Object[0]);
        JLabel label = new JLabel(Messages.get(strings[47], new Object[0]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[71]);
        // Float range 0.1 to 4.1 in steps of 0.1; the label formatter turns the slider position
        // into that value through valueFunction before formatting it.
        this.scaleSlider = new RangeSlider(0.1f, 4.1f, 0.1f);
        this.scaleSlider.setToolTipText(tooltip);
        this.getContentPane().add(this.scaleSlider, strings[12]);
        FormFactory.installSliderUiWithFormatter(this.scaleSlider, this.scaleSlider.valueFunction().andThen(f -> String.format(strings[23], f)));
    }

    private void initRangeRow() {
        String tooltip = Messages.get(strings[24], new Object[0]);
        JLabel label = new JLabel(Messages.get(strings[63], new Object[0]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[17]);
        // Same scheme as the scale row but spanning 0.1 to 6.1.
        this.rangeSlider = new RangeSlider(0.1f, 6.1f, 0.1f);
        this.rangeSlider.setToolTipText(tooltip);
        this.getContentPane().add(this.rangeSlider, strings[34]);
        FormFactory.installSliderUiWithFormatter(this.rangeSlider, this.rangeSlider.valueFunction().andThen(f -> String.format(strings[60], f)));
    }

    private void initLevelRow() {
        String tooltip = Messages.get(strings[74], new Object[0]);
        JLabel label = new JLabel(Messages.get(strings[30], new Object[0]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[35]);
        // Only the values 1 and 2 can be chosen, and the label shows the plain integer.
        this.levelSlider = new JSlider(1, 2);
        this.levelSlider.setToolTipText(tooltip);
        this.levelSlider.setValue(1);
        this.getContentPane().add(this.levelSlider, strings[19]);
        FormFactory.installSliderUiWithFormatter(this.levelSlider, i -> "" + i);
    }

    private void initOffsetRow() {
        String tooltip = Messages.get(strings[40], new Object[0]);
        JLabel label = new JLabel(Messages.get(strings[66], new Object[0]) + "");
        label.setToolTipText(tooltip);
        this.getContentPane().add(label, strings[7]);
        // Offset spans -1.0 to 1.0 in 0.1 steps; the label table attaches two localized captions
        // at the slider's integer positions 0 and 20.
        this.offsetSlider = new RangeSlider(-1.0, 1.0, 0.1);
        this.offsetSlider.setToolTipText(tooltip);
        Hashtable<Integer, JLabel> labels = new Hashtable();
        labels.put(0, new JLabel(Messages.get(strings[0], new Object[0])));
        labels.put(20, new JLabel(Messages.get(strings[15], new Object[0])));
        this.offsetSlider.setLabelTable(labels);
        this.offsetSlider.setPaintLabels(true);
        this.getContentPane().add(this.offsetSlider, strings[20]);
        FormFactory.installSliderUiWithFormatter(this.offsetSlider, this.offsetSlider.valueFunction().andThen(o -> String.format(strings[32], o)));
    }

    /**
     * Read-only wrapped text area that shows either the dimension description from loadInfo or the
     * match count from refreshCount.
     */
    private void initInfoArea() {
        this.infoArea = new JTextArea();
        this.infoArea.setWrapStyleWord(true);
        this.infoArea.setLineWrap(true);
        this.infoArea.setEditable(false);
        this.getContentPane().add(this.infoArea, strings[44]);
    }

    private void initActionButtons() {
        this.resetButton = new JButton(Messages.get(strings[77], new Object[0]));
        this.resetButton.addActionListener(e -> this.resetSettings());
        this.getContentPane().add(this.resetButton, strings[48]);
        this.okButton = new JButton(this.okText);
        this.okButton.setIcon(IconLoader.load(strings[65], strings[69], 12));
        // A failed validation or a No in the confirmation leaves the dialog open with dialogResult
        // unchanged; on success the settings are applied with the manager's auto-apply flag,
        // result 0 is recorded, and hiding the dialog releases showModal.
        this.okButton.addActionListener(e -> {
            if (this.validateAndSave()) {
                SettingsDialog.saveAndApply(this.settings, this.manager.isAutoApply());
                this.updateEnabledState();
                this.dialogResult = 0;
                this.setVisible(false);
            }
        });
        this.getContentPane().add(this.okButton, strings[39]);
        this.reloadButton = new JButton(this.reloadText);
        this.reloadButton.setIcon(IconLoader.load(strings[67], strings[80], 12));
        // The button is relabeled and disabled at once; unless the mode is DEMO_HQ_FLATTEN with
        // stateCode 1 it just hides the dialog without touching dialogResult, otherwise the dialog
        // stays open while the manager reloads.
        this.reloadButton.addActionListener(e -> {
            this.reloadButton.setText(Messages.get(strings[29], new Object[0]));
            this.reloadButton.setEnabled(false);
            if (this.mode != DemoFeature.DEMO_HQ_FLATTEN || this.stateCode != 1) {
                this.setVisible(false);
                return;
            }

            PatchManager.getInstance().reload();
        });
        this.getContentPane().add(this.reloadButton, strings[1]);
    }

    private void loadInfo() {
        DimensionType type = this.manager.getDimensionType();
        // A missing dimension type only raises an ownerless warning box (message type 2);
        // execution continues, and describe is still called with null.
        if (type == null) {
            JOptionPane.showMessageDialog(null, Messages.get(strings[36], new Object[0]), "", 2);
        }

        String msg = PatchManager.describe(type);
        if (msg != null) {
            // For the ORIG dimension in DEMO_PATCH mode, three more localized messages are
            // appended to the description.
            if (type == DimensionType.ORIG && this.mode == DemoFeature.DEMO_PATCH) {
                msg = msg + Messages.get(strings[3], new Object[0]) + Messages.get(strings[57], new Object[0]) + Messages.get(strings[27], new Object[0]);
            }

            this.infoArea.setText(msg);
            // Level 2 is the same level refreshCount uses when DEMO_PATCH finds no matches.
            SwingUi.setTextColorByLevel(this.infoArea, 2);
        }
    }

    private void updateEnabledState() {
        boolean enabled = this.stateCode == 0;
        // Every component is toggled recursively first, and the lines below then override
        // particular controls, so they must stay after this call.
        SwingUi.setEnabledRecursive(this, enabled);
        this.okButton.setEnabled(this.stateCode != 1);
        this.resetButton.setEnabled(enabled);
        // Reload stays off while a reload is running or when stateCode is 2.
        this.reloadButton.setEnabled(!PatchManager.getInstance().isReloading() && this.stateCode != 2);
        if (enabled) {
            this.updateFieldStates();
        }

        // These follow the mode rather than stateCode: brightness is disabled only in VIRTUAL
        // mode, and the offset slider is disabled whenever PatchManager.offsetFixed is set, even
        // when stateCode is 0.
        boolean globalOffset = this.mode != DemoFeature.VIRTUAL;
        this.brightnessLabel.setEnabled(globalOffset);
        this.brightnessSlider.setEnabled(globalOffset);
        this.offsetSlider.setEnabled(!PatchManager.offsetFixed);
    }

    /**
     * Passing null makes applySettings start from fresh defaults for the current mode; nothing is
     * applied until OK is pressed.
     */
    private void resetSettings() {
        this.applySettings((PatchSettings) null);
    }

    private void applySettings(PatchSettings settings) {
        this.settings = settings != null ? settings : new PatchSettings(this.mode);
        // Clearing first means a mode outside 0 to 3 leaves no radio selected instead of keeping
        // an earlier choice.
        this.modeGroup.clearSelection();
        switch (this.settings.getMode()) {
            case 0:
                this.disabledRadio.setSelected(true);
                break;
            case 1:
                this.patchRadio.setSelected(true);
                break;
            case 2:
                this.hqRadio.setSelected(true);
                break;
            case 3:
                this.augmentRadio.setSelected(true);
                break;
            default:
                break;
        }
        // setSelected called from code fires no ActionEvent, so the radio listeners do not run
        // here and the field states have to be updated by hand.
        this.updateFieldStates();
        this.colorButton.setBackground(this.settings.getPrimaryColor());
        this.secondColorButton.setBackground(this.settings.getSecondaryColor());
        this.valueField.setText(String.format(strings[49], this.settings.getPrimaryValue()));
        this.secondValueField.setText(String.format(strings[9], this.settings.getSecondaryValue()));
        this.offsetSlider.setDoubleValue(this.settings.getOffset());
        this.scaleSlider.setDoubleValue(this.settings.getScale());
        this.rangeSlider.setDoubleValue(this.settings.getRange());
        this.levelSlider.setValue(this.settings.getLevel());
        this.brightnessSlider.setValue(this.settings.getBrightness());
        // Runs after the brightness value is set, because refreshCount reads that slider for its
        // search.
        this.refreshCount();

    }

    /**
     * Only DEMO_PATCH and DEMO_HQ_FLATTEN count matches, passing the brightness slider value as a
     * float to findMatches with a null first argument. With no matches the label and info text get
     * level 2 in DEMO_PATCH or 3 in DEMO_HQ_FLATTEN, otherwise level 0; for example, 5 matches
     * give level 0 and info text "5" followed by the localized suffix.
     */
    final void refreshCount() {
        if (this.mode == DemoFeature.DEMO_PATCH || this.mode == DemoFeature.DEMO_HQ_FLATTEN) {
            float brightness = (float) this.brightnessSlider.getValue();
            int size = this.manager.findMatches(null, brightness).size();
            int disabledWarningIcon;
            if (size <= 0) {
                disabledWarningIcon = this.mode == DemoFeature.DEMO_PATCH ? 2 : 3;
            } else {
                disabledWarningIcon = 0;
            }
            SwingUi.setTextColorByLevel(this.brightnessLabel, disabledWarningIcon);
            SwingUi.setTextColorByLevel(this.infoArea, disabledWarningIcon);

            this.infoArea.setText(size + Messages.get(strings[46], new Object[0]));
        }
    }

    /**
     * The primary color button is left alone; only the second color button, the primary value pair
     * (off when disabled is chosen) and the second value pair (on only in patch mode) follow the
     * radios.
     */
    private void updateFieldStates() {
        this.secondColorButton.setEnabled(!this.disabledRadio.isSelected());
        this.valueField.setEnabled(!this.disabledRadio.isSelected());
        this.valueLabel.setEnabled(!this.disabledRadio.isSelected());
        this.secondValueField.setEnabled(this.patchRadio.isSelected());
        this.secondValueLabel.setEnabled(this.patchRadio.isSelected());
    }

    public boolean validateAndSave() {
        // If no radio is selected, the mode in the settings stays as it was.
        if (this.disabledRadio.isSelected()) {
            this.settings.setMode((byte) 0);
        } else if (this.patchRadio.isSelected()) {
            this.settings.setMode((byte) 1);
        } else if (this.hqRadio.isSelected()) {
            this.settings.setMode((byte) 2);
        } else if (this.augmentRadio.isSelected()) {
            this.settings.setMode((byte) 3);
        }

        // Any exception from NumberParser, which checks the fields against 0 to 100 and 0 to 1,
        // ends the method with a beep, a log entry and false, so the dialog stays open; the mode
        // set above is already stored in the settings by then.
        try {
            this.settings.setPrimaryValue(NumberParser.parse(this.valueField.getText(), 0.0, 100.0).floatValue());
            this.settings.setSecondaryValue(NumberParser.parse(this.secondValueField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            Log.logger.error(Log.stackTrace(e));
            return false;
        }

        // Slider values are narrowed to the types the setters take.
        this.settings.setOffset((float) this.offsetSlider.getDoubleValue());
        this.settings.setScale((float) this.scaleSlider.getDoubleValue());
        this.settings.setRange((float) this.rangeSlider.getDoubleValue());
        this.settings.setLevel((byte) this.levelSlider.getValue());
        this.settings.setBrightness((byte) this.brightnessSlider.getValue());
        PatchManager.getInstance();
        Window window = SwingUtilities.getWindowAncestor(this);
        // Option type 0 is YES_NO_OPTION and message type 1 is INFORMATION_MESSAGE; only an
        // explicit No (1) rejects, so Yes or closing the box (-1) both count as accepted.
        int selection = JOptionPane.showConfirmDialog(window, Messages.get(strings[26], new Object[0]),
                Messages.get(strings[64], new Object[0]), 0, 1);
        return selection != 1;
    }

    public PatchSettings getSettings() {
        return this.settings;
    }

    /**
     * setVisible blocks because the dialog is application-modal, so the value read afterwards is
     * the one the button handlers set before hiding it: 0 if accepted, 2 otherwise.
     */
    public int showModal() {
        this.setVisible(true);
        return this.dialogResult;
    }

    /**
     * Only the three listed modes open a dialog, and any other mode logs an error and returns
     * false. On result 0 the manager is prepared and the settings are applied again with
     * applyOthers false, and true is returned.
     */
    public static boolean showPatchDialog(Window owner, DemoFeature mode, boolean applyOthers) {
        switch (mode) {
            case VIRTUAL:
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN:
                SettingsDialog dialog = new SettingsDialog(owner, mode);
                int code = dialog.showModal();
                if (code == 0) {
                    PatchSettings settings = dialog.getSettings();
                    PatchManager.getInstance().prepareApply();
                    saveAndApply(settings, false);
                    return true;
                }

                return false;
            default:
                Log.logger.error(strings[73] + String.valueOf(mode));
                return false;
        }
    }

    /**
     * Applies through the manager singleton and then asks the application to refresh its views, so
     * both callers get both steps in this order.
     */
    private static void saveAndApply(PatchSettings settings, boolean applyOthers) {
        PatchManager.getInstance().apply(settings, applyOthers);
        App.getInstance().refreshViews();
    }
}
