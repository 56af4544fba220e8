package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows an item of the list of {@link ItemListDialog}: a file by its name (greyed in the trash), the environment by its kind. */
public class ItemRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The text is the file's name, an empty string for null, or else the value's simple class
        // name.
        String text = value instanceof FileItem file ? file.getName()
                : value == null ? "" : value.getClass().getSimpleName();
        super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        // The test is by identity: only the very current object is bold, not one merely equal to
        // it.
        if (value == AppContext8.current().getCurrentItem()) {
            setFont(getFont().deriveFont(java.awt.Font.BOLD));
        }
        // This is set on every call because the one renderer component is reused for all cells.
        // Trashed files show greyed.
        setEnabled(!(value instanceof FileItem file && file.isInTrash()));
        return this;
    }
}
