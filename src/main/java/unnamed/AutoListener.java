package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * The tracking box of a link records panel's extended options: while ticked, the tracking controls (status, hint,
 * field and column boxes, run and stop) are shown.
 */
public class AutoListener implements ActionListener {

    private final SettingsPanel panel;

    public AutoListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean on = panel.autoCheck.isSelected();
        // Null controls are skipped, so a panel built without some of them still toggles the rest.
        for (JComponent c : new JComponent[] { panel.statusLabel, panel.hintLabel, panel.fieldCombo,
                panel.columnCombo, panel.runButton, panel.stopButton }) {
            if (c != null) {
                c.setVisible(on);
            }
        }
        // Revalidated before pack, so the window resizes to fit the shown or hidden controls.
        panel.extraPanel.revalidate();
        panel.pack();
    }
}
