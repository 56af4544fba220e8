package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A property item whose value is one of the constants of an enum, chosen in a combo box that shows their names.
 */
public class EnumSetting<E extends Enum<E>> extends ActionItem2 {

    private final Supplier<E[]> values;
    private final Function<E, String> names;
    private final Messages tooltip;

    /**
     * @param values the constants offered
     * @param names the name shown for a constant
     * @param tooltip the tooltip of the box, or null
     */
    public EnumSetting(Messages label, Object key, Page2 page, Supplier<E[]> values, Function<E, String> names,
            Messages tooltip) {
        super(label, key, page);
        this.values = values;
        this.names = names;
        this.tooltip = tooltip;
    }

    @Override
    protected JComponent createField() {
        // The constants are fetched each time a field is made, so the supplier may give a
        // different set.
        JComboBox<E> box = new JComboBox<>(values.get());
        box.setRenderer(new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean selected, boolean focused) {
                // Each constant shows under names.apply; null, such as no selection, shows blank.
                return super.getListCellRendererComponent(list, value == null ? "" : names.apply((E) value), index,
                        selected, focused);
            }
        });
        // Selected before the listener is added, so the initial choice does not call setValue.
        box.setSelectedItem(getValue());
        // Editability is read once, when the field is made.
        box.setEnabled(isEditable());
        if (tooltip != null) {
            box.setToolTipText(tooltip.getText());
        }
        // Each selection is written straight back as the item's value.
        box.addActionListener(e -> setValue(box.getSelectedItem()));
        return box;
    }
}
