package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The choice box of a link records panel's extended options: a choice made can be deleted again.
 */
public class ChoiceListener implements ActionListener {

    private final SettingsPanel panel;

    public ChoiceListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Index -1 means nothing is chosen, so delete stays disabled until something is selected.
        panel.deleteButton.setEnabled(panel.choiceCombo.getSelectedIndex() >= 0);
    }
}
