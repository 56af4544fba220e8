/*
 * Builds the combo box field of a page item. The box starts on the item's current value, is
 * enabled only when the item is editable, and writes each selection back through setValue. A
 * renderer shows every choice through the text function.
 */
package unnamed;

import java.awt.Component;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A property item that picks a page's value among choices, each shown by its text.
 *
 * @param <T> the type of the choices
 */
public class ComboBoxItem<T> extends ActionItem2 {

    private final Supplier<T[]> choices;
    private final Function<T, String> text;

    public ComboBoxItem(Messages label, Object key, Page2 page, Supplier<T[]> choices, Function<T, String> text,
            LayoutBuilder layout) {
        super(label, key, page, layout);
        this.choices = choices;
        this.text = text;
    }

    @Override
    protected JComponent createField() {
        // choices.get() runs each time a field is created, so a newly built field lists the
        // supplier's current array.
        JComboBox<T> box = new JComboBox<>(choices.get());
        box.setSelectedItem(getValue());
        box.setEnabled(isEditable());
        box.setRenderer(new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                    boolean focus) {
                // A null value, such as an empty selection, renders as blank without calling text.
                return super.getListCellRendererComponent(list, value == null ? "" : text.apply((T) value), index,
                        selected, focus);
            }
        });
        box.addActionListener(e -> setValue(box.getSelectedItem()));
        return box;
    }
}
