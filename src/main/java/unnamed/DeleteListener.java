package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The delete button of a link records panel's extended options: takes the chosen entry out of the choice box.
 */
public class DeleteListener implements ActionListener {

    private final SettingsPanel panel;

    public DeleteListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int index = panel.choiceCombo.getSelectedIndex();
        // -1 when nothing is chosen; then nothing is removed.
        if (index >= 0) {
            panel.choiceCombo.removeItemAt(index);
        }
        // Disabled once the box is empty, so the button cannot be pressed with nothing to delete.
        panel.deleteButton.setEnabled(panel.choiceCombo.getItemCount() > 0);
    }
}
