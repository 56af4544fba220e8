package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The refresh button of a {@link TablePanel}: its table is built again from the items. */
public class RemoveAction implements ActionListener {

    private final TablePanel panel;

    public RemoveAction(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Rebuilds the panel's table from its items; this action removes nothing itself.
        panel.reload();
    }
}
