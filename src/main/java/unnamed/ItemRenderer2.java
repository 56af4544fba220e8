package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an item of a list or combo box of items by its name.
 */
public class ItemRenderer2 extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
            boolean focused) {
        // Only an ActiveState is shown by its name. Any other value, null included, goes to the
        // default renderer unchanged.
        Object text = value instanceof ActiveState ? ((ActiveState) value).getName() : value;
        return super.getListCellRendererComponent(list, text, index, selected, focused);
    }
}
