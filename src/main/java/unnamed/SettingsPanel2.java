package unnamed;

import b.Settings;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel {

    private static final long serialVersionUID = -6351478280801270029L;

    /**
     * Retrieves the associated {@link Settings} to this editor panel.
     *
     * @return The settings this panel was created for (non-null).
     * @see SettingsPanel2#SettingsPanel2(Settings, String, Runnable)
     */
    @NotNull
    public Settings getSettings() {
        return settings;
    }

    private static final int maxModes = 6;

    private JLabel label;

    protected final Settings settings;

    protected JCheckBox firstBox;

    protected JCheckBox secondBox;

    protected JCheckBox thirdBox;

    protected JCheckBox fourthBox;

    protected JComboBox<String> modeCombo;

    @NotNull
    protected final Runnable callback;

    SettingsPanel2(@NotNull final Settings initial, @NotNull final String title,
            @Nullable final Runnable callback) {
        super(new MigLayout(SettingsPanel2.s[9],
                SettingsPanel2.s[0],
                SettingsPanel2.s[1]));

        settings = Objects.requireNonNull(initial);
        this.callback = callback;
        buildControls(title);
    }

    protected final void buildControls(final String title) {
        // create title label and mode selection dropdown
        label = new JLabel(title);
        add(label, SettingsPanel2.s[12]);
        add(createModeCombo());

        // create checkboxes
        firstBox = new JCheckBox(SettingsPanel2.s[14]);
        firstBox.addActionListener(e -> notifyChanged());
        add(firstBox);

        secondBox = new JCheckBox(SettingsPanel2.s[3]);
        secondBox.addActionListener(e -> notifyChanged());
        add(secondBox);

        thirdBox = new JCheckBox(SettingsPanel2.s[10]);
        thirdBox.addActionListener(e -> notifyChanged());
        add(thirdBox);

        fourthBox = new JCheckBox(SettingsPanel2.s[13]);
        fourthBox.addActionListener(e -> notifyChanged());
        add(fourthBox);

        // load the initial settings
        loadSettings();
    }

    /**
     * Loads the settings into the UI controls.
     *
     * @return whether the load was successful
     */
    public final boolean loadSettings() {
        modeCombo.setSelectedIndex(settings.getMode());
        firstBox.setSelected(settings.isFirst());
        secondBox.setSelected(settings.isSecond());
        thirdBox.setSelected(settings.isThird());
        fourthBox.setSelected(settings.isFourth());
        return true;
    }

    /**
     * Saves the settings into the settings object.
     *
     * @return whether the settings were successfully saved
     */
    public final boolean saveSettings() {
        settings.setMode(modeCombo.getSelectedIndex(), true, true);
        settings.setFirst(firstBox.isSelected());
        settings.setSecond(secondBox.isSelected());
        settings.setThird(thirdBox.isSelected());
        settings.setFourth(fourthBox.isSelected());
        return true;
    }

    /**
     * Internal callback notification.
     */
    protected void notifyChanged() {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Creates the dropdown menu for selecting the mode.
     *
     * @return the mode dropdown
     */
    private JComboBox<String> createModeCombo() {
        modeCombo = new JComboBox<>();
        modeCombo.addItem(Messages.translate(SettingsPanel2.s[2]));
        modeCombo.addItem(Messages.translate(SettingsPanel2.s[4]));
        modeCombo.addItem(Messages.translate(SettingsPanel2.s[6]));
        modeCombo.addItem(Messages.translate(SettingsPanel2.s[7]));

        final String gameMode = Messages.translate(SettingsPanel2.s[11]);
        for (int i = 4; i <= SettingsPanel2.maxModes; i++) {
            // add to list
            modeCombo.addItem(String.format(SettingsPanel2.s[5], gameMode, i));
        }

        // add action listener
        modeCombo.addActionListener(e -> notifyChanged());

        return modeCombo;
    }

    /**
     * Determines whether the selected state of the UI controls matches the
     * given settings panel.
     *
     * @param other
     *            the other panel to compare with (may be null -> false)
     * @return whether this panel has its controls enabled with the same state
     *         as the given one
     */
    boolean matchesState(@Nullable final SettingsPanel2 other) {
        // same instance
        if (Objects.equals(this, other)) {
            return true;
        }
        if (other == null) {
            return false;
        }

        // compare states for equality
        if (modeCombo.getSelectedIndex() == other.modeCombo.getSelectedIndex()
                && firstBox.isSelected() == other.firstBox.isSelected()
                && secondBox.isSelected() == other.secondBox.isSelected()
                && thirdBox.isSelected() == other.thirdBox.isSelected()
                && fourthBox.isSelected() == other.fourthBox.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Sets/clears the error highlight for this panel.
     *
     * @param enable
     *            if true the label is shown in red
     */
    public void setErrorHighlight(final boolean enable) {
        label.setForeground(enable ? Color.RED : getForeground());
    }

    /**
     * Applies the settings to the controls.
     *
     * @param t
     *            the settings for this panel (may be null - no settings)
     */
    public void applySettings(final Settings t) {
        if (t == null) {
            modeCombo.setSelectedIndex(0);
            firstBox.setSelected(false);
            secondBox.setSelected(false);
            thirdBox.setSelected(false);
            fourthBox.setSelected(false);
            return;
        }

        final int m = t.getMode();
        if (m < modeCombo.getItemCount()) {
            modeCombo.setSelectedIndex(m);
        } else {
            Log.info(SettingsPanel2.s[8], m);
            modeCombo.setSelectedIndex(0);
        }
        firstBox.setSelected(t.isFirst());
        secondBox.setSelected(t.isSecond());
        thirdBox.setSelected(t.isThird());
        fourthBox.setSelected(t.isFourth());
    }

    private static final String[] s;

    // decode the packed string constants
    static {
        final String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 43;
        int position = -1;
        int seed = 6;
        boolean secondPart = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second packed string
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            position = -1;
            seed = 68;
            secondPart = true;
        }
        s = decoded;
    }
}
