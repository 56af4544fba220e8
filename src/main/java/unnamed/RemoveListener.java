package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The remove button of a link records panel: the link of the selected row leaves the node's records and the table.
 */
public class RemoveListener implements ActionListener {

    private final SettingsPanel panel;

    public RemoveListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = panel.table.getSelectedRow();
        // No selection gives -1. A row beyond the records is ignored, so records and table rows
        // stay aligned by index.
        if (row < 0 || row >= panel.ledger.getRecords().size()) {
            return;
        }
        // The record and the model row are removed at the same index.
        panel.ledger.getRecords().remove(row);
        panel.tableModel.removeRow(row);
    }
}
