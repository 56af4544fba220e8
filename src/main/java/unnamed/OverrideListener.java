package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The override box of a link records panel: while it is not ticked the reset and clear buttons are shown.
 */
public class OverrideListener implements ActionListener {

    private final SettingsPanel panel;
    private final JPanel buttonRow;

    public OverrideListener(SettingsPanel panel, JPanel buttonRow) {
        this.panel = panel;
        this.buttonRow = buttonRow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ticked means the records are overridden, so the reset and clear row is taken out;
        // unticked puts it back, spanning the row.
        if (panel.overrideCheck.isSelected()) {
            panel.mainPanel.remove(buttonRow);
        } else {
            panel.mainPanel.add(buttonRow, "span");
        }
        // Laying out again and packing lets the panel resize to fit the row that was added or
        // removed.
        panel.mainPanel.revalidate();
        panel.pack();
    }
}
