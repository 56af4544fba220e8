package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A property item bound to one value of a page (found by its key): a label and a text field that shows the value
 * and writes what the user enters back to the page. An item bound to no value (no key on an empty page) is not shown.
 */
public class ActionItem2 extends Item3 {

    protected final Object key;
    protected final Page2 page;
    protected final LayoutBuilder layout;
    private JComponent component;

    public ActionItem2(Messages label, Object key, Page2 page, LayoutBuilder layout) {
        super(label);
        this.key = key;
        this.page = page;
        // Without a layout the default text style is used, so layout is never null afterwards.
        this.layout = layout == null ? SwingUi.createTextStyle() : layout;
    }

    public ActionItem2(Messages label, Object key, Page2 page) {
        this(label, key, page, null);
    }

    public Page2 getPage() {
        return page;
    }

    /** @return the page's value, or null without a page */
    public Object getValue() {
        return page == null ? null : page.getValue(key);
    }

    /** Writes a value to the page and tells its listeners. */
    public void setValue(Object value) {
        if (page != null) {
            page.setValue(key, value, true);
        }
    }

    @Override
    public JComponent getComponent() {
        // The panel is built once and reused; later page changes do not rebuild it.
        if (component == null) {
            JPanel panel = new JPanel(new LayoutBuilder(layout));
            panel.add(new JLabel(text(label)));
            panel.add(createField(), layout.getKey());
            // The item is hidden only when the key is NO_KEY and the page is a DefaultValue
            // holding null; any other key or page shows it.
            panel.setVisible(key != Page2.NO_KEY || !(page instanceof DefaultValue<?> value) || value.get() != null);
            component = panel;
        }
        return component;
    }

    /** @return the field editing the value: a text field applying the text entered */
    protected JComponent createField() {
        Object value = getValue();
        // The field shows the value as read when it is made; it is 12 columns wide.
        JTextField field = new JTextField(value == null ? "" : value.toString(), 12);
        field.setEditable(page != null && isEditable());
        // Fires on Enter. The value current at that moment decides whether the text is parsed as a
        // number.
        field.addActionListener(e -> setValue(parse(field.getText(), getValue())));
        return field;
    }

    /** @return whether the page lets the user change the value */
    protected boolean isEditable() {
        // A key that is not a Column is checked as null, and only ENABLED access allows editing.
        return page != null && page.getAccess(key instanceof Column c ? c : null, null) == AccessLevel.ENABLED;
    }

    /** @return the text as a number when the value it replaces is one (and it reads as one), else the text */
    static Object parse(String text, Object old) {
        // Any Number, integer or not, is replaced by a Double: old 3 with text " 4 " gives 4.0.
        // Text that does not read as a number keeps the old value.
        if (old instanceof Number) {
            try {
                return Double.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return old;
            }
        }
        // A null old value also gives back the text.
        return text;
    }

    @Override
    protected String describeValue() {
        Object value = getValue();
        // The value is prefixed with ": " so it can follow a label; null gives nothing at all.
        return value == null ? "" : ": " + value;
    }
}
