package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The first radio button of a link records panel's extended options: the link is bound to a field of the node's
 * own target, so the choice box is off.
 */
public class PrimaryRadioListener implements ActionListener {

    private final SettingsPanel panel;

    public PrimaryRadioListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The choice box is always turned off. Some panels have no field box, so it is enabled
        // only when present.
        panel.choiceCombo.setEnabled(false);
        if (panel.fieldCombo != null) {
            panel.fieldCombo.setEnabled(true);
        }
    }
}
