/*
 * Builds a Swing settings panel that edits two effect colors and six effect parameters (scale,
 * offset, a flag, strength, radius, threshold), and keeps three views of each value in step: the
 * slider or check box, the preset combo, and the App instance. Each parameter change runs through
 * one private setter for that value. The setter's UpdateType argument says where the change came
 * from, and so which of the other two views it must refresh. A single updating flag is cleared
 * while a setter runs, so the listener callbacks fired back by those refreshes do nothing. Color
 * edits go through shared selection models whose change listeners write both colors to the
 * EffectUI color settings.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class EffectSettingsPanel extends JPanel {

    private static final long serialVersionUID = -6616527905946889856L;
    
    /**
     * Source of the current parameter values and receiver of every change made from the sliders or
     * combos; taken from the owner context in the constructor.
     */
    private App app;
    
    /**
     * Local record that every setter also writes to, and that holds the initial kernel and size
     * presets chosen when the panels are built.
     */
    private ColorSettings colorSettings = new ColorSettings();
    /**
     * Editable preset that setOffset, setScale and setFlag keep in step; it is also the first
     * entry of presetList, and its resolve result is what the combo selects after a manual change.
     */
    private KernelPreset preset = new CustomPreset();
    /**
     * Editable size preset kept in step by setStrength, setRadius and setThreshold, and the first
     * entry of sizePresetList.
     */
    private SizePreset sizePreset = new KernelSettings();
    
    // Guards against re-entrant updates between sliders, combos and the model.
    @Deprecated
    private boolean updating = true;
    
    /**
     * Created in createPresetPanel and createSizePanel, so they stay null until those run;
     * loadSettings and the ComboUpdate and GUIUpdate branches of the setters write to them.
     */
    private JSlider offsetSlider;
    private JSlider scaleSlider;
    private JSlider radiusSlider;
    private JSlider strengthSlider;
    private JSlider thresholdSlider;
    
    private JCheckBox flagBox;
    
    private JComboBox<KernelPreset> presetCombo;
    private JComboBox<SizePreset> sizePresetCombo;
    
    /**
     * Upper bounds of the matching sliders, each of which starts at the midpoint of its range as
     * JSlider(min, max) does; the radius slider, for example, spans 1 to 50 and starts at 25.
     */
    public final static int DEFAULT_RADIUS = 50;
    public final static int DEFAULT_STRENGTH = 20;
    public final static int DEFAULT_THRESHOLD = 50;
    public final static int DEFAULT_SCALE = 50;
    public final static double DEFAULT_OFFSET = 0.2;
    
    /**
     * Starting colors of the two selection models; loadColors replaces them with the stored
     * settings during construction.
     */
    public final static Color primaryColor = new Color(0, 102, 255);
    public final static Color secondaryColor = Color.WHITE;
    
    private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(primaryColor);
    private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(secondaryColor);
    /**
     * Selection state of the check box in the color panel: when selected the two colors are edited
     * separately, otherwise the secondary color follows the primary.
     */
    private final JToggleButton.ToggleButtonModel linkModel = new JToggleButton.ToggleButtonModel();
    
    /**
     * The editable preset comes first, followed by three fixed presets; each combo copies its list
     * into a Vector for its model.
     */
    private List<KernelPreset> presetList = CollectionUtils.listOf(new KernelPreset[]{preset, KernelPresets.SMALL, KernelPresets.MEDIUM, KernelPresets.POWERFUL});
    private List<SizePreset> sizePresetList = CollectionUtils.listOf(new SizePreset[]{sizePreset, Preset.SMALL, Preset.MEDIUM, Preset.POWERFUL});
    
    public EffectSettingsPanel(AppContext owner) {
        
        this.app = owner.getApp();
        
        this.setLayout(new LayoutBuilder()
            .layout(strings[0])
            .columns(strings[6])
            .rows(strings[47])
            .build());
        
        // Colors and link state are loaded before the color panel is built, so its enable/disable
        // runnable sees the stored link state on its first run.
        loadColors();
        
        this.add(createColorPanel());
        this.add(createPresetPanel());
        this.add(createSizePanel());
        
        // Runs only after the three panels exist, because it writes to the sliders and combos they
        // create.
        this.loadSettings();
        
        final EffectSettingsPanel that = this;
        
        // Color listeners are attached after loading, so the model updates made by loadColors do
        // not write the colors straight back to the settings.
        primaryColorModel.addChangeListener(e -> that.onColorChanged());
        secondaryColorModel.addChangeListener(e -> that.onColorChanged());
        linkModel.addChangeListener(e -> that.onColorChanged());
        
    }
    
    /**
     * Runs on any change to either color model or to the check box. With the box selected, the
     * secondary model's color is stored; otherwise the primary color is stored for both, so
     * clearing the box makes the secondary follow the primary.
     */
    private void onColorChanged() {
        
        final boolean linked = this.linkModel.isSelected();
        
        final Color primary = this.primaryColorModel.getSelectedColor();
        final Color secondary = (linked) ? this.secondaryColorModel.getSelectedColor() : primary;
        
        this.storeColors(primary, secondary);
        
    }
    
    /**
     * Selects the link check box exactly when the stored colors differ: blue and white give a
     * selected box, two equal colors a cleared one.
     */
    private void loadColors() {
        
        final ColorSettings sets = EffectUI.getInstance().getColorSettings();
        
        primaryColorModel.setSelectedColor(sets.getPrimaryColor());
        secondaryColorModel.setSelectedColor(sets.getSecondaryColor());
        
        linkModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
        
    }
    
    /**
     * Builds the titled color section, with the link check box, the flip button, and a labelled
     * button for each color model.
     */
    private JPanel createColorPanel() {
        
        final JPanel panel = new JPanel();
            
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[20], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        
        final JButton flipButton = new JButton(Messages.get(strings[4], new Object[0]));
        
        panel.setLayout(new LayoutBuilder()
            .layout(strings[3])
            .columns(strings[56])
            .rows(strings[44])
            .build());
        
        JCheckBox checkBox = new JCheckBox(Messages.get(strings[46], new Object[0]));
            checkBox.setModel(linkModel);
            checkBox.setToolTipText(Messages.get(strings[53], new Object[0]));
            
        panel.add(checkBox);
        
        // Swaps the colors through a temporary. Each setSelectedColor fires onColorChanged, so the
        // settings first receive the primary color twice, and then the swapped pair on the second
        // call.
        flipButton.addActionListener(e -> {
            final Color secondary = secondaryColorModel.getSelectedColor();
            secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
            primaryColorModel.setSelectedColor(secondary);
        });
        
        panel.add(flipButton, strings[40]);
        
        final JButton primaryBtn = createColorButton(primaryColorModel);
            primaryBtn.setToolTipText(Messages.get(strings[62], new Object[0]));
            
        panel.add(new JLabel(Messages.get(strings[57], new Object[0])));
        
        panel.add(primaryBtn, strings[12]);
            
        final JLabel secondaryLbl = new JLabel(Messages.get(strings[8], new Object[0]));
        final JButton secondaryBtn = createColorButton(secondaryColorModel);
                
        panel.add(secondaryLbl);
        
            secondaryBtn.setToolTipText(Messages.get(strings[23], new Object[0]));
        panel.add(secondaryBtn, strings[12]);
        
        // Enables the secondary button, its label and the flip button only while the check box is
        // selected; it runs once now for the loaded state and again on every link change.
        final Runnable updateRunnable = () -> {
            
            final boolean state = linkModel.isSelected();
            
            secondaryBtn.setEnabled(state);
            flipButton.setEnabled(state);
            secondaryLbl.setEnabled(state);
            
        };
        
        linkModel.addChangeListener(e -> updateRunnable.run());
        
        updateRunnable.run();
        
        return panel;
        
    }
    
    /**
     * Wraps the factory's button for the given color model, giving it a fixed 60 by 25 size, no
     * margin, no focus ring and a hand cursor.
     */
    private JButton createColorButton(@NotNull ColorSelectionModel model) {
    
        JButton secondaryBtn = ColorButtonFactory.createButton(null, model, this.getRootPane(), null);
        
            secondaryBtn.setPreferredSize(new Dimension(60,25));
            secondaryBtn.setVisible(true);
            secondaryBtn.setMargin(new Insets(0,0,0,0));
            secondaryBtn.setFocusPainted(false);
            secondaryBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
            
        return secondaryBtn;
            
    }
    
    /**
     * Builds the kernel section: the preset combo, then the scale and offset sliders and the flag
     * check box, each wired to its setter as a SpinnerUpdate.
     */
    private JPanel createPresetPanel() {
        
        JPanel presetPanel = new JPanel();
            presetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[17], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            presetPanel.setLayout(new MigLayout("", strings[5], strings[21]));
        
        JLabel presetsLabel = new JLabel(Messages.get(strings[50], new Object[0]));
            presetsLabel.setToolTipText(Messages.get(strings[61], new Object[0]));
            presetsLabel.setHorizontalAlignment(SwingConstants.LEFT);
            
        presetPanel.add(presetsLabel, strings[18]);
        
        presetCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(presetList)));
            presetCombo.setToolTipText(Messages.get(strings[45], new Object[0]));
            
        presetPanel.add(presetCombo, strings[1]);
            
            // Built from the App's current values, with the offset scaled to hundredths (0.5
            // becomes 50), and resolved before it is stored and selected.
            KernelPreset INITIAL_PRESET = new CustomPreset(
                app.getScale(), 
                (int) (app.getOffset() * 100f), 
                app.isFlagEnabled()).resolve();
            
            this.colorSettings.setKernelPreset(INITIAL_PRESET);
            
            // Selected before the action listener is attached, so this first selection does not
            // push preset values back to the App.
            presetCombo.setSelectedItem(INITIAL_PRESET);
            presetCombo.addActionListener(this::onPresetSelected);
        
        JLabel scaleLabel = new JLabel(Messages.get(strings[15], new Object[0]));
        scaleLabel.setToolTipText(Messages.get(strings[59], new Object[0]));
        presetPanel.add(scaleLabel, strings[24]);
        
        // Spans 2 to DEFAULT_SCALE and starts at the midpoint 26; loadSettings later moves it to
        // the App's value.
        scaleSlider = new JSlider(2, DEFAULT_SCALE);
            FormFactory.installSliderUiWithFormatter(scaleSlider, f -> String.format(strings[51], f));
            scaleSlider.addChangeListener(e -> setScale(scaleSlider.getValue(), UpdateType.SpinnerUpdate));
            scaleSlider.setToolTipText(Messages.get(strings[49], new Object[0]));
            
        presetPanel.add(scaleSlider, strings[42]);
        
        JLabel lblOffset = new JLabel(Messages.get(strings[38], new Object[0]));
            lblOffset.setToolTipText(Messages.get(strings[19], new Object[0]));
            lblOffset.setHorizontalAlignment(SwingConstants.LEFT);
            
        presetPanel.add(lblOffset, strings[29]);
        
        // Offset is held in hundredths on the slider, so -100 to 100 maps to -1.0 to 1.0 in
        // setOffset.
        offsetSlider = new JSlider(-100, 100);
        offsetSlider.setValue(0);
            FormFactory.installSliderUiWithFormatter(offsetSlider, f -> String.format(strings[31], f));
            
            offsetSlider.addChangeListener(e -> setOffset(offsetSlider.getValue(), UpdateType.SpinnerUpdate));
            offsetSlider.setToolTipText(Messages.get(strings[30], new Object[0]));
            
        presetPanel.add(offsetSlider, strings[22]);
        
        // Starts in the App's flag state. Its action listener fires on user clicks but not on
        // setSelected, so setFlag can move the box without re-entering itself.
        flagBox = new JCheckBox(Messages.get(strings[55], new Object[0]), app.isFlagEnabled());
            flagBox.addActionListener(e -> setFlag(flagBox.isSelected(), UpdateType.SpinnerUpdate));
            
        presetPanel.add(flagBox, strings[25]);
        
        return presetPanel;
        
    }
    
    /**
     * Builds the size section the same way: the size preset combo, then the strength, radius and
     * threshold sliders.
     */
    private JPanel createSizePanel() {
        
        JPanel firstPanel = new JPanel();
            firstPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[58], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            firstPanel.setLayout(new MigLayout("", strings[11], strings[26]));
            
        JLabel lblKernel = new JLabel(Messages.get(strings[9], new Object[0]));
            lblKernel.setToolTipText(Messages.get(strings[7], new Object[0]));
            lblKernel.setHorizontalAlignment(SwingConstants.LEFT);
            
        firstPanel.add(lblKernel, strings[64]);
        sizePresetCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(sizePresetList)));
            sizePresetCombo.setToolTipText(Messages.get(strings[37], new Object[0]));
            
        firstPanel.add(sizePresetCombo, strings[2]);
            
            // Built from the App's strength, radius and truncated kernel threshold, and, like the
            // kernel preset, selected before its listener is attached.
            SizePreset INITIAL_SIZE_PRESET = new KernelSettings(
                app.getStrength(), 
                app.getRadius(), 
                (int) app.getKernelThreshold()).resolve();
                
            this.colorSettings.setSizePreset(INITIAL_SIZE_PRESET);
            sizePresetCombo.setSelectedItem(INITIAL_SIZE_PRESET);
            sizePresetCombo.addActionListener(this::onSizePresetSelected);
        
        JLabel lblStrength = new JLabel(Messages.get(strings[43], new Object[0]));
            lblStrength.setToolTipText(Messages.get(strings[10], new Object[0]));
            
        firstPanel.add(lblStrength, strings[36]);
        
        // Strength runs from 1 to 20 and starts at 10; the radius and threshold sliders below run
        // from 1 to 50 and start at 25.
        strengthSlider = new JSlider(1, DEFAULT_STRENGTH);
            FormFactory.installSliderUiWithFormatter(strengthSlider, f -> String.format(strings[39], f));
            strengthSlider.addChangeListener(e -> setStrength(strengthSlider.getValue(), UpdateType.SpinnerUpdate));
            strengthSlider.setToolTipText(Messages.get(strings[52], new Object[0]));
            
        firstPanel.add(strengthSlider, strings[34]);
        
        JLabel lblRadius = new JLabel(Messages.get(strings[28], new Object[0]));
            lblRadius.setToolTipText(Messages.get(strings[63], new Object[0]));
            lblRadius.setHorizontalAlignment(SwingConstants.LEFT);
            
        firstPanel.add(lblRadius, strings[48]);
        
        radiusSlider = new JSlider(1, DEFAULT_RADIUS);
            FormFactory.installSliderUiWithFormatter(radiusSlider, f -> String.format(strings[60], f));
            radiusSlider.addChangeListener(e -> setRadius(radiusSlider.getValue(), UpdateType.SpinnerUpdate));
            radiusSlider.setToolTipText(Messages.get(strings[32], new Object[0]));
            
        firstPanel.add(radiusSlider, strings[27]);
        
        JLabel lblThreshold = new JLabel(Messages.get(strings[54], new Object[0]));
            lblThreshold.setToolTipText(Messages.get(strings[13], new Object[0]));
            
        firstPanel.add(lblThreshold, strings[33]);
        
        thresholdSlider = new JSlider(1, DEFAULT_THRESHOLD);
            FormFactory.installSliderUiWithFormatter(thresholdSlider, f -> String.format(strings[14], f));
            thresholdSlider.addChangeListener(e -> setThreshold(thresholdSlider.getValue(), UpdateType.SpinnerUpdate));
            thresholdSlider.setToolTipText(Messages.get(strings[41], new Object[0]));
            
        firstPanel.add(thresholdSlider, strings[35]);
        
        return firstPanel;
        
    }
    
    /**
     * Also reached when a setter changes the combo selection; in that case the setters called by
     * applyPreset find updating cleared and return without effect.
     */
    private void onPresetSelected(ActionEvent e) {
            
            KernelPreset newPreset = presetCombo.getItemAt(presetCombo.getSelectedIndex());
            
            this.applyPreset(newPreset);
            
    }
    
    private void onSizePresetSelected(ActionEvent e) {
        
            SizePreset newPreset = sizePresetCombo.getItemAt(sizePresetCombo.getSelectedIndex());
            
            this.applySizePreset(newPreset);
            
    }
    
    /**
     * Pushes the chosen preset's offset, flag and scale through the setters as a ComboUpdate, so
     * the App and the widgets change while the combo selection is left alone.
     */
    private void applyPreset(KernelPreset kernelPreset) {
        
        this.setOffset(kernelPreset.getOffset(), UpdateType.ComboUpdate);
        this.setFlag(kernelPreset.isFlag(), UpdateType.ComboUpdate);
        this.setScale((double) kernelPreset.getScale(), UpdateType.ComboUpdate);
        
        this.colorSettings.getKernelPreset().resolve();
        
    }
    
    /**
     * Pushes threshold, radius and strength as a ComboUpdate, updating the App and the size
     * sliders but not the size combo.
     */
    private void applySizePreset(SizePreset kernel) {
        
        this.setThreshold(kernel.getThreshold(), UpdateType.ComboUpdate);
        this.setRadius(kernel.getRadius(), UpdateType.ComboUpdate);
        this.setStrength(kernel.getStrength(), UpdateType.ComboUpdate);
        
        this.colorSettings.getSizePreset().resolve();
        
    }
    
    /**
     * All six setters share this pattern. Updating must be set on entry; it is cleared during the
     * body so the callbacks from the widgets it touches return at once, then restored. A
     * SpinnerUpdate refreshes the combo and the App, a ComboUpdate refreshes the App and the
     * slider, and a GUIUpdate refreshes the combo and the slider without writing to the App.
     */
    private void setOffset(int offset, UpdateType type) {
        
        if (!updating) return;
        this.updating = false;
        
        // A slider value of 35 becomes 0.35 for the App, while colorSettings and the preset keep
        // the raw 35.
        final float fOffset = (float) offset / 100f;
        
        this.colorSettings.setOffset(offset);
        this.preset.setOffset(offset);
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.GUIUpdate))
            this.presetCombo.setSelectedItem(preset.resolve());
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.ComboUpdate))
            this.app.setOffset(fOffset, true);
        
        if ((type == UpdateType.GUIUpdate) || (type == UpdateType.ComboUpdate))
            this.offsetSlider.setValue(offset);
        
        this.updating = true;
        
    }
    
    private void setScale(double scale, UpdateType type) {
        
        if (!updating) return;
        this.updating = false;
        
        // intValue truncates toward zero, so 26.9 becomes 26 before it reaches the preset, the
        // settings, the App and the slider.
        final int iVal = Double.valueOf(scale).intValue();
        
        this.preset.setScale(iVal);
        this.colorSettings.setScale(iVal);
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.GUIUpdate))
            this.presetCombo.setSelectedItem(preset.resolve());
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.ComboUpdate))
            this.app.setScale(iVal, true);
        
        if ((type == UpdateType.GUIUpdate) || (type == UpdateType.ComboUpdate))
            this.scaleSlider.setValue(iVal);
        
        this.updating = true;
        
    }
    
    private void setFlag(boolean flag, UpdateType type) {
        
        if (!updating) return;
        this.updating = false;
        
        this.colorSettings.setFlag(flag);
        this.preset.setFlag(flag);
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.GUIUpdate))
            this.presetCombo.setSelectedItem(preset.resolve());
        
        // The App receives the flag as 1 or 0.
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.ComboUpdate))
            this.app.setFlag(flag ? 1 : 0, true);
        
        if ((type == UpdateType.GUIUpdate) || (type == UpdateType.ComboUpdate))
            this.flagBox.setSelected(flag);
        
        this.updating = true;
        
    }
    
    /**
     * Same pattern as setOffset, working on the size preset and its combo.
     */
    private void setStrength(int strength, UpdateType type) {
        
        if (!updating) return;
        updating = false;
        
        this.colorSettings.setStrength(strength);
        this.sizePreset.setStrength(strength);
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.GUIUpdate))
            this.sizePresetCombo.setSelectedItem(this.sizePreset.resolve());
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.ComboUpdate))
            this.app.setStrength(strength, true);
        
        if ((type == UpdateType.GUIUpdate) || (type == UpdateType.ComboUpdate))
            this.strengthSlider.setValue(strength);
        
        this.updating = true;
        
    }
    
    /**
     * Same pattern as setStrength, for the radius slider.
     */
    private void setRadius(int radius, UpdateType type) {
        
        if (!updating) return;
        updating = false;
        
        this.colorSettings.setRadius(radius);
        this.sizePreset.setRadius(radius);
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.GUIUpdate))
            this.sizePresetCombo.setSelectedItem(sizePreset.resolve());
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.ComboUpdate))
            this.app.setRadius(radius, true);
        
        if ((type == UpdateType.GUIUpdate) || (type == UpdateType.ComboUpdate))
            this.radiusSlider.setValue(radius);
        
        this.updating = true;
        
    }
    
    /**
     * Same pattern as setStrength, for the threshold slider.
     */
    private void setThreshold(int threshold, UpdateType type) {
        
        if (!updating) return;
        updating = false;
        
        this.colorSettings.setThreshold(threshold);
        this.sizePreset.setThreshold(threshold);
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.GUIUpdate))
            this.sizePresetCombo.setSelectedItem(sizePreset.resolve());
        
        if ((type == UpdateType.SpinnerUpdate) || (type == UpdateType.ComboUpdate))
            this.app.setThreshold(threshold, true);
        
        if ((type == UpdateType.GUIUpdate) || (type == UpdateType.ComboUpdate))
            this.thresholdSlider.setValue(threshold);
        
        this.updating = true;
        
    }
    
    /**
     * Writes to the settings held by the EffectUI instance, not to this panel's colorSettings
     * field.
     */
    private void storeColors(Color primary, Color secondary) {
        
        EffectUI.getInstance().getColorSettings().setColors(primary, secondary);
        
    }
    
    /**
     * Returns false for any argument, including null, without reading it.
     */
    public static boolean isUnsupported(String[] requested) {
        
        return false;
        
    }
    
    /**
     * Reloads the values from the App. Scale, flag, radius, strength and threshold go through
     * GUIUpdate, which moves the widgets and combos but leaves the App untouched.
     */
    public void loadSettings() {
        
        try {
            
            this.updating = true;
            
            // A missing entry or a non-Double value throws here; the catch logs it at debug level,
            // and the remaining values are not loaded.
            final double center = (Double) app.getSettings().get(strings[16]);
            
            this.app.setCenter(center, false);
            
            this.setScale(app.getScale(), UpdateType.GUIUpdate);
            this.setFlag(app.isFlagEnabled(), UpdateType.GUIUpdate);
            
            this.setRadius(app.getRadius(), UpdateType.GUIUpdate);
            this.setStrength(app.getStrength(), UpdateType.GUIUpdate);
            this.setThreshold((int) app.getThreshold(), UpdateType.GUIUpdate);
            
            // The slider is set directly rather than through setOffset, so when its value changes
            // its listener runs setOffset as a SpinnerUpdate and writes the value back to the App;
            // an offset of 0.5 moves it to 50.
            final int offset = (int) (100d * (double) app.getOffset());
            this.offsetSlider.setValue(offset);
            
        } catch (Exception ex) {
            
            Log.LOGGER.debug(Log.stackTrace(ex));
            
        } finally {
            
            // Restores the flag even when a setter threw part way, so later slider events are not
            // ignored.
            this.updating = true;
            
        }
        
    }
    
    /**
     * Filled by the static initializer below, which runs when the class is initialized and so
     * before any constructor reads it, even though it appears last.
     */
    private static final String strings[];
    
    // Decodes the string table from its encoded, length-prefixed chunks.
    static {
        // Room for 65 entries, matching the indexes 0 to 64 used by the lookups above.
        String[] decoded = new String[65];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk; each later chunk's length is read from the character that
        // follows the previous chunk.
        int chunkLength = 6;
        // Starts at -1 because it is incremented before each read, and that same increment steps
        // past the length character between chunks.
        int pos = -1;
        int key = 25;
        boolean lastSource = false;
        // When the encoded data is empty, the loop is skipped and all slots receive the same
        // string, so no lookup returns null.
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            // Each character is XORed with the key combined with one of seven masks, chosen by the
            // character's position modulo 7.
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 70;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Decoded chunks are stored in order and interned.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // While data remains, the character at pos gives the next chunk's length.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Decoding stops once the second source is used up.
            if (lastSource) {
                break;
            }
            // Switches to the second source, with its own key and a first chunk length taken from
            // the character code of 'A'.
            data = "";
            dataLength = data.length();
            chunkLength = 'A';
            pos = -1;
            key = 111;
            lastSource = true;
        }
        strings = decoded;
    }
    
}
