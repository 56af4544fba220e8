package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The expand box of a link records panel: shows its extended options ({@link ChildPanel}) while ticked.
 */
public class ExpandListener implements ActionListener {

    private final SettingsPanel panel;

    public ExpandListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source must be an AbstractButton; any other source ends in a ClassCastException.
        boolean expanded = ((AbstractButton) e.getSource()).isSelected();
        if (expanded) {
            // Container.add first takes the panel from its current parent, so a repeated tick does
            // not add it twice.
            panel.optionPanel.add(panel.extraPanel, "span, growx");
        } else {
            panel.optionPanel.remove(panel.extraPanel);
        }
        // Revalidate before pack, so the window is sized to the new layout and not the old one.
        panel.optionPanel.revalidate();
        panel.pack();
    }
}
