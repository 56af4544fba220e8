/*
 * Adapts a list of managed files to a Swing table. Each read maps the column number to a
 * ColumnType3 constant by its position in values() and returns the matching field of that row's
 * file. Only the selection column writes back, by setting the file's ready flag.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table of the {@link EntryManager}: one row per managed file, one column per {@link ColumnType3}. Only the
 * selection column can be edited.
 */
public class EntryTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * The caller's list is kept as is, not copied, so clear() also empties the caller's list.
     */
    private final List<ManagedFile> entries;

    public EntryTableModel(List<ManagedFile> entries) {
        this.entries = entries;
    }

    /** Empties the table. */
    public void clear() {
        int size = entries.size();
        entries.clear();
        // With no rows the deleted range would run from 0 to -1, so no event is fired.
        if (size > 0) {
            fireTableRowsDeleted(0, size - 1);
        }
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        return ColumnType3.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The three flag columns report Boolean so that JTable draws them as check boxes.
        switch (ColumnType3.values()[column]) {
            case selectionColumn:
            case filteredColumn:
            case ignoredColumn:
                return Boolean.class;
            default:
                return Object.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == ColumnType3.selectionColumn.getIndex();
    }

    @Override
    public Object getValueAt(int row, int column) {
        ManagedFile file = entries.get(row);
        switch (ColumnType3.values()[column]) {
            case selectionColumn:
                return file.isReady();
            case stateColumn:
                return file.getStatus();
            case fileNameColumn:
            case caseColumn:
                return file.getPath();
            case nameColumn:
                return file.getName();
            case originColumn:
                // A path with no parent, such as a bare file name, gives an empty origin.
                return file.getPath().getParent() == null ? "" : file.getPath().getParent().toString();
            case dateColumn:
                return file.getDate(false);
            case idColumn:
                // The id is the row's current position, so it shifts when rows before it are
                // removed.
                return row;
            case chargeColumn:
                return file.getSize();
            case projectNameColumn:
                return file.getConfig() == null ? "" : file.getConfig().getKey();
            case filteredColumn:
                return file.isDisabled();
            case ignoredColumn:
                return file.isDirty();
            default:
                return "";
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == ColumnType3.selectionColumn.getIndex()) {
            // Any value other than Boolean.TRUE, including null, clears the ready flag.
            entries.get(row).setReady(Boolean.TRUE.equals(value));
            fireTableCellUpdated(row, column);
        }
    }
}
