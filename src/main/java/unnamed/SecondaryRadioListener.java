package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The second radio button of a link records panel's extended options: the link is bound to a choice of the list,
 * so the choice box is on and the field box off.
 */
public class SecondaryRadioListener implements ActionListener {

    private final SettingsPanel panel;

    public SecondaryRadioListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.choiceCombo.setEnabled(true);
        // The field box can be null, so it is checked. The choice box is assumed to exist.
        if (panel.fieldCombo != null) {
            panel.fieldCombo.setEnabled(false);
        }
    }
}
