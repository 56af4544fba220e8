package unnamed;

import javax.swing.RowFilter;

/**
 * Lets every row of the {@link EntryManager}'s table through.
 */
public class AllRowsFilter extends RowFilter<EntryTableModel, Object> {

    public AllRowsFilter(EntryManager manager) {
    }

    @Override
    public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
        // Always true, so a sorter using this filter hides no row.
        return true;
    }
}
