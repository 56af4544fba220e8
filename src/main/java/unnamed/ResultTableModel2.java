/*
 * Keeps a panel's results in an ordered list and shows each as a table row, with one column per
 * entry of the shared ResultPanel.columnTypes array, so that array's order sets both the column
 * names and the values. Each change to the list fires the matching row event, so the table redraws
 * only the rows touched.
 */
package unnamed;

import imaging.Result;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a {@link ResultPanel}: one result a row, in the columns of {@link ColumnType2}. */
public class ResultTableModel2 extends AbstractTableModel {

    private final List<Result> rows = new ArrayList<>();

    public ResultTableModel2(ResultPanel panel) {
    }

    public void add(Result row) {
        rows.add(row);
        // The new row is always last, so its index is size - 1; adding to two rows fires an insert
        // of rows 2 to 2.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void clear() {
        int size = rows.size();
        rows.clear();
        // An empty list fires nothing, since a range of 0 to -1 names no rows.
        if (size > 0) {
            fireTableRowsDeleted(0, size - 1);
        }
    }

    public void removeAt(int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public int indexOf(Result row) {
        return rows.indexOf(row);
    }

    public Result getRow(int index) {
        return rows.get(index);
    }

    public List<Result> getRows() {
        // The live list is returned, so changes made through it fire no table events.
        return rows;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return ResultPanel.columnTypes.length;
    }

    @Override
    public String getColumnName(int column) {
        return new Messages(ResultPanel.columnTypes[column].name()).toString();
    }

    @Override
    public Object getValueAt(int row, int column) {
        Result r = rows.get(row);
        // FILE shows only the file's name, or an empty text when there is no file; any column type
        // other than TITLE, FILE and FILETYPE shows the status.
        switch (ResultPanel.columnTypes[column]) {
            case TITLE:
                return r.getTitle();
            case FILE:
                return r.getFile() == null ? "" : r.getFile().getName();
            case FILETYPE:
                return r.getType();
            default:
                return r.getStatus();
        }
    }
}
