package unnamed;

import javax.swing.SortOrder;

/** The context of the tables of a {@link TablePanel}: the order their rows are sorted in and their search columns. */
public class TableContext extends AppContext {

    private static final TableContext INSTANCE = new TableContext();

    public static TableContext context() {
        return INSTANCE;
    }

    public SortOrder getSortOrder() {
        // Always ascending.
        return SortOrder.ASCENDING;
    }

    /**
     * @return the columns the search filter offers to choose: none (with the hidden layout texts blank, the search
     *         panel can't lay out a choice of columns)
     */
    public String[] getDefaultNames() {
        // A new empty array on every call, so a caller changing it changes nothing here.
        return new String[0];
    }
}
