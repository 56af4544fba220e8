package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The reset button of a link records panel: the value is emptied, the first source is chosen and the override box
 * ticked again.
 */
public class LinkResetListener implements ActionListener {

    private final SettingsPanel panel;

    public LinkResetListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.valueField.setText("");
        // JComboBox rejects index 0 when the box is empty, so selection is skipped then.
        if (panel.sourceCombo.getItemCount() > 0) {
            panel.sourceCombo.setSelectedIndex(0);
        }
        if (!panel.overrideCheck.isSelected()) {
            // doClick fires the box's listeners as a user tick would. Clicking only when unticked
            // keeps a ticked box ticked.
            panel.overrideCheck.doClick();
        }
    }
}
