package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box filled from a list given as text: one item a line (or separated by ';').
 */
public class ListComboBox extends JComboBox<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Replaces the items with those of {@code list}; a blank list leaves the box empty.
     */
    public void loadItems(String list) {
        // The old items go first, so a blank list leaves nothing behind.
        removeAllItems();
        if (list == null || list.trim().isEmpty()) {
            return;
        }
        // Pieces are split on ';' or newline, trimmed, and blank ones dropped: "a; b;;\r\nc" gives
        // a, b, c.
        for (String item : list.split("[;\\n]")) {
            if (!item.trim().isEmpty()) {
                addItem(item.trim());
            }
        }
    }

    /** Selects {@code index} when the box holds that many items. */
    @Override
    public void setSelectedIndex(int index) {
        // An index at or past the count is ignored instead of throwing. Negative indexes still
        // reach JComboBox, where -1 clears the selection.
        if (index < getItemCount()) {
            super.setSelectedIndex(index);
        }
    }

    /** @return the selected item, or null */
    public Object getSelectedValue() {
        return getSelectedItem();
    }
}
