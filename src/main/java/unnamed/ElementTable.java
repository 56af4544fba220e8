package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * The element table of {@link ItemListDialog3}: one row a copy of an element of an object. The user may change
 * the name, X/Y/Z, flags and comment of the elements the user added, and whether any element is active.
 */
public class ElementTable {

    private final ActiveState owner;
    /**
     * Declared before the table, so the model exists when the JXTable is built with it.
     */
    private final Rows model = new Rows();
    private final JXTable table = new JXTable(model);

    /** @param owner the object whose elements are listed */
    public ElementTable(ActiveState owner) {
        this.owner = owner;
    }

    public JXTable getTable() {
        return table;
    }

    public Rows getModel() {
        return model;
    }

    /** @param element an element; the row holds a copy of it */
    public void addRow(Element2 element) {
        // The row holds a copy, so table edits change only the copy. getElements hands back these
        // copies.
        model.rows.add(element.createCopy());
        // Announces only the appended row. The third row is announced as rows 2 to 2.
        model.fireTableRowsInserted(model.rows.size() - 1, model.rows.size() - 1);
    }

    /** Hides a column of the model (it keeps its place in the column model, with no width). */
    public void hideColumn(int modelIndex) {
        // The model index is converted because the user may have moved columns. The minimum is
        // lowered first because TableColumn keeps the maximum no lower than the minimum.
        TableColumn column = table.getColumnModel().getColumn(table.convertColumnIndexToView(modelIndex));
        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setPreferredWidth(0);
    }

    /** Maps a row of the view to its element. */
    public interface RowMapper {
        /** @return the element of a row of the view, or null */
        Element2 getElementAt(int viewRow);
    }

    public RowMapper getRowMapper() {
        // Out-of-range rows, such as -1 for no selection, give null. Otherwise the view row is
        // mapped through sorting.
        return viewRow -> viewRow < 0 || viewRow >= table.getRowCount() ? null
                : model.rows.get(table.convertRowIndexToModel(viewRow));
    }

    /** @return the rows' elements, in model order */
    public List<Element2> getElements() {
        // A new list, so adding to or removing from it leaves the table unchanged.
        return new ArrayList<>(model.rows);
    }

    /** @param state the widths of the columns by name (null: as they are) */
    public void restoreViewState(Map<String, Integer> state) {
        if (state == null) {
            return;
        }
        // Including hidden columns, so every column is looked up.
        for (TableColumn column : table.getColumns(true)) {
            Integer width = state.get(model.getColumnName(column.getModelIndex()));
            // Columns hidden with zero maximum width stay hidden. Columns missing from the state
            // keep their width.
            if (width != null && column.getMaxWidth() > 0) {
                column.setPreferredWidth(width);
            }
        }
    }

    /** @return the widths of the columns by name */
    public Map<String, Integer> getViewState() {
        Map<String, Integer> state = new HashMap<>();
        for (TableColumn column : table.getColumns(true)) {
            // Keyed by the localised header, so a state saved under other headers matches no
            // column.
            state.put(model.getColumnName(column.getModelIndex()), column.getWidth());
        }
        return state;
    }

    /** Shows the rows again. */
    public void refresh() {
        model.fireTableDataChanged();
    }

    /** The rows of the table, one an element, by {@link ElementColumn}. */
    public final class Rows extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        final List<Element2> rows = new ArrayList<>();

        /** Removes a row (an index out of range is ignored). */
        public void removeRow(int row) {
            // Out-of-range rows are ignored without an event.
            if (row >= 0 && row < rows.size()) {
                rows.remove(row);
                fireTableRowsDeleted(row, row);
            }
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return ElementColumn.values().length;
        }

        @Override
        public String getColumnName(int column) {
            // The header text is looked up under the constant's name.
            return Messages2.getString(ElementColumn.values()[column].name());
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return ElementColumn.values()[column].type;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            ElementColumn c = ElementColumn.values()[column];
            // Nothing is editable when the owner is not. Id and edit mode are always read-only.
            if (!owner.isEditable() || c == ElementColumn.idColumn || c == ElementColumn.editModeColumn) {
                return false;
            }
            // Active may be switched on any row; the other columns only on user-added elements.
            return c == ElementColumn.activeColumn || rows.get(row).isEditable();
        }

        @Override
        public Object getValueAt(int row, int column) {
            Element2 e = rows.get(row);
            // An exhaustive switch expression, so a new constant must be handled here before it
            // compiles.
            return switch (ElementColumn.values()[column]) {
                case idColumn -> e.getId();
                case editModeColumn -> e.isEditable();
                case activeColumn -> e.isActive();
                case publicColumn -> e.isVisible();
                case nameColumn -> e.getName();
                case XColumn -> e.getPosition().x;
                case YColumn -> e.getPosition().y;
                case ZColumn -> e.getPosition().z;
                case inDataSysColumn -> e.isFixed();
                case commentColumn -> e.getNote();
            };
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Element2 e = rows.get(row);
            switch (ElementColumn.values()[column]) {
                // A null value counts as false.
                case activeColumn -> e.setActive(Boolean.TRUE.equals(value));
                case publicColumn -> e.setVisible(Boolean.TRUE.equals(value));
                case nameColumn -> e.setName((String) value);
                // The value must be a Number, matching the Double column class.
                case XColumn -> e.getPosition().x = ((Number) value).doubleValue();
                case YColumn -> e.getPosition().y = ((Number) value).doubleValue();
                case ZColumn -> e.getPosition().z = ((Number) value).doubleValue();
                case inDataSysColumn -> e.setFixed(Boolean.TRUE.equals(value));
                case commentColumn -> e.setNote((String) value);
                // Read-only columns end here without firing an update.
                default -> {
                    return;
                }
            }
            fireTableRowsUpdated(row, row);
        }
    }
}
