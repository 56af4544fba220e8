/*
 * Backs the folder chooser's table with its list of entries: one row per entry, with a check box
 * column and a name column. Edits write into those same entry objects.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table of a {@link FolderSelectDialog}: a tick box and the name of each folder; the tick boxes can be edited.
 */
public class FolderTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final List<FolderEntry> entries;

    public FolderTableModel(List<FolderEntry> entries) {
        // The list is kept, not copied, so getEntries and the caller's list both show the boxes as
        // they were ticked.
        this.entries = entries;
    }

    public List<FolderEntry> getEntries() {
        return entries;
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Column 0 reports Boolean, so the table draws and edits it as a check box.
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        FolderEntry entry = entries.get(row);
        return column == 0 ? entry.isSelected() : entry.getName();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            // Boolean.TRUE.equals turns a null or non-Boolean value into an untick instead of an
            // exception. The update event then repaints the cell.
            entries.get(row).setSelected(Boolean.TRUE.equals(value));
            fireTableCellUpdated(row, column);
        }
    }
}
