package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

/**
 * The source box of a link records panel: when another source node is chosen, the column box lists the elements of
 * that node's target.
 */
public class SourceChangeListener implements ActionListener {

    private final SettingsPanel panel;

    public SourceChangeListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The column box may not exist yet, and then there is nothing to fill.
        if (panel.columnCombo == null) {
            return;
        }
        ScheduleNode source = panel.nodesByName.get((String) panel.sourceCombo.getSelectedItem());
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        // The map is cleared before it is refilled, so it holds only the chosen node's elements.
        // With no node or no target, both the map and the box end up empty.
        panel.columnsByName.clear();
        if (source != null && source.getTarget() != null) {
            for (Element2 element : source.getTarget().getElements()) {
                panel.columnsByName.put(element.getName(), element);
                model.addElement(element.getName());
            }
        }
        // A new model replaces the old one whole instead of being edited in place.
        panel.columnCombo.setModel(model);
    }
}
