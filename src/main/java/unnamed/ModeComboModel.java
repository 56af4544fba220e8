package unnamed;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * The model of the control-mode box of the {@link MouseSettingsPanel}: choosing a mode applies its preset values
 * to the page.
 */
public class ModeComboModel extends DefaultComboBoxModel<ControlMode> {

    private static final long serialVersionUID = 1L;

    private final transient MouseSettingsPanel panel;

    /**
     * @param panel the page the presets are applied to
     * @param modes the modes offered
     */
    public ModeComboModel(MouseSettingsPanel panel, ControlMode[] modes) {
        super(modes);
        this.panel = panel;
    }

    @Override
    public void setSelectedItem(Object item) {
        // Compared by identity, so choosing the mode already selected does not apply its presets
        // again.
        boolean changed = item != getSelectedItem();
        super.setSelectedItem(item);
        // Presets are applied only after the selection is stored; a null or non-mode item just
        // changes the selection.
        if (changed && item instanceof ControlMode mode) {
            for (Map.Entry<ItemKind, String> value : mode.getValues().entrySet()) {
                panel.applyOption(value.getKey(), value.getValue());
            }
        }
    }
}
