package unnamed;

import java.util.HashMap;

/**
 * A record panel whose table rows are the accounts of an {@link AccountBook}: it keeps the book it edits and the
 * column index of each column label, so that its mouse handler ({@link MouseHandler2}) knows which column was hit.
 */
public class RecordEditor extends BasePanel {

    private static final long serialVersionUID = 1L;

    /** The accounts the rows stand for. */
    AccountBook target = new AccountBook();

    /** The index of each column of the table, by its label. */
    HashMap<String, Integer> indexByLabel = new HashMap<>();

    public RecordEditor(String title, MainWindow4 parent, ScheduleNode ledger) {
        super(title, parent, ledger);
    }

    @Override
    protected void buildTable() {
        // The columns exist only once the table is built, so the index is filled after the super
        // call.
        super.buildTable();
        // Cleared first so a dropped column keeps no old index; of two columns with the same
        // label, the later index wins.
        indexByLabel.clear();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            indexByLabel.put(tableModel.getColumnName(i), i);
        }
    }
}
