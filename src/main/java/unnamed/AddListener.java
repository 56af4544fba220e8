package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The add button of a link records panel: a link named by the value field, from the start to the end date picked,
 * is added to the node's records and shown as a new row.
 */
public class AddListener implements ActionListener {

    private final SettingsPanel panel;

    public AddListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no start date picked the start is 0; with no end date the end is the start, which
        // gives a link of zero length.
        long start = panel.startPicker.getDate() != null ? panel.startPicker.getDate().getTime() : 0L;
        long end = panel.endPicker.getDate() != null ? panel.endPicker.getDate().getTime() : start;
        Record record = new Record(panel.valueField.getText(), null, start, end);
        panel.ledger.getRecords().add(record);
        // Four blank columns come before the duration; the dates shown are the same start and end
        // stored in the record.
        panel.tableModel.addRow(new Object[] { record.getKey(), record.getDescription(), "", "", "", "",
                FormBuilder.formatDuration(record.getAmount()), new java.util.Date(start), new java.util.Date(end) });
    }
}
