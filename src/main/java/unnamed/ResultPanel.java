/*
 * Wraps a JTable whose model is a ResultTableModel2 built with a reference to this panel, and
 * installs custom renderers on the file-type and status columns. The other methods reach rows
 * through that one model: lookups match a column's string value case-insensitively, and rows can
 * be read, removed or counted by type.
 */
package unnamed;

import imaging.Result;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ResultPanel {

    /**
     * Cached so callers can index the enum constants without building a new array each time.
     */
    public static final ColumnType2[] columnTypes = ColumnType2.values();
    private JTable table;
    private ResultTableModel2 tableModel;

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public ResultTableModel2 getTableModel() {
        return tableModel;
    }

    public void setTableModel(ResultTableModel2 tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * The model is read back from the table and cast, so table and tableModel share one model
     * object. The ColumnType2 indexes are used as view indexes here; they match model indexes
     * because no column has been moved yet.
     */
    public ResultPanel() {
        setTable(new JTable(new ResultTableModel2(this)));
        setTableModel((ResultTableModel2) getTable().getModel());
        TableColumn fileTypeTableColumn = getTable().getColumnModel().getColumn(ColumnType2.FILETYPE.getIndex());
        TableCellRenderer fileTypeRenderer = new FileTypeRenderer(this);
        fileTypeTableColumn.setCellRenderer(fileTypeRenderer);

        TableCellRenderer renderer = new StatusRenderer(this);
        TableColumn renderColumn = getTable().getColumnModel().getColumn(ColumnType2.STATUS.getIndex());
        renderColumn.setCellRenderer(renderer);
    }

    /**
     * Shrinks the column at that view index to zero width; it stays in both the model and the
     * column model.
     */
    public void hideColumn(int columnIndex) {
        getTable().getColumnModel().getColumn(columnIndex).setPreferredWidth(0);
        getTable().getColumnModel().getColumn(columnIndex).setMinWidth(0);
        getTable().getColumnModel().getColumn(columnIndex).setMaxWidth(0);
    }

    public void clearRows() {
        getTableModel().clear();
    }

    public void fireRowsUpdated(int fromIndex, int toIndex) {
        getTableModel().fireTableRowsUpdated(fromIndex, toIndex);
    }

    public void removeRow(int index) {
        getTableModel().removeAt(index);
    }

    public void updateRowIndex(Result treeResult) {
        ResultTableModel2 tableModel = (ResultTableModel2) getTable().getModel();
        int index = tableModel.indexOf(treeResult);
        treeResult.setIndex(index);
    }

    /**
     * Returns the first row whose value in modelColumnIndex, turned into a string, equals name
     * ignoring case, skipping the row that is the very object comparer; returns -1 if none. Each
     * cell checked must be non-null, since toString is called on it.
     */
    public int findRowIndex(String name, int modelColumnIndex, Result comparer) {
        String defaultName = Result.getDefault();
        int i = 0;
        // Alternates between the bounds check and the row check.
        boolean checkBounds = defaultName == null;
        while (true) {
            if (checkBounds) {
                if (i >= getTableModel().getRowCount()) {
                    return -1;
                }
                checkBounds = false;
                continue;
            }
            if ((comparer == null || comparer != getTableModel().getRow(i)) &&
                    getTableModel().getValueAt(i, modelColumnIndex).toString().equalsIgnoreCase(name)) {
                return i;
            }
            i++;
            checkBounds = true;
        }
    }

    /**
     * Same search as findRowIndex, but returns the matching row, or null if none matches.
     */
    public Result findRow(String name, int modelColumnIndex, Result comparer) {
        String defaultName = Result.getDefault();
        int i = 0;
        boolean checkBounds = defaultName == null;
        while (true) {
            if (checkBounds) {
                if (i >= getTableModel().getRowCount()) {
                    return null;
                }
                checkBounds = false;
                continue;
            }
            if ((comparer == null || comparer != getTableModel().getRow(i)) &&
                    getTableModel().getValueAt(i, modelColumnIndex).toString().equalsIgnoreCase(name)) {
                return getTableModel().getRow(i);
            }
            i++;
            checkBounds = true;
        }
    }

    /**
     * Indexes at or above the row count give null; negative ones go to the model as they are.
     */
    public Result getRow(int index) {
        if (index < getRowCount2()) {
            return getTableModel().getRow(index);
        }
        return null;
    }

    public int getRowCount2() {
        return getTableModel().getRowCount();
    }

    /**
     * Removes from the last row down to row 0, so each removal leaves the indexes still to be
     * visited unshifted.
     */
    public void removeAllRows() {
        String defaultName = Result.getDefault();
        int i = getTableModel().getRowCount() - 1;
        boolean checkBounds = defaultName == null;
        while (true) {
            if (checkBounds) {
                if (i < 0) {
                    return;
                }
                checkBounds = false;
                continue;
            }
            getTableModel().removeAt(i);
            i--;
            checkBounds = true;
        }
    }

    /**
     * Returns 0 when no model is set; otherwise it counts rows whose type is in types.
     */
    public int countRowsOfTypes(List<ResultType> types) {
        if (getTableModel() == null) {
            return 0;
        }
        return (int) getTableModel().getRows().stream().filter(x -> types.contains(x.getType())).count();
    }
}
