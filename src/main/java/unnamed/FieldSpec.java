package unnamed;

import java.text.Format;

import javax.swing.JComponent;

/**
 * How a field of a property page looks: its label and tool tip, how the user may reach it, the Swing component
 * that shows it, its width in columns (null for the component's own), whether it grows with the page, the
 * format of its value (null for plain text) and the layout constraints it is added under.
 */
public class FieldSpec {

    /** @return the field mode flag; none (null), which takes the normal path */
    public static String mode() {
        // Always null, so callers always take the normal path.
        return null;
    }

    /** no action of its own: a button set given it writes its choice to the page */
    public static final java.awt.event.ActionListener NONE = null;

    private final AccessLevel access;
    private final Format format;

    public FieldSpec(Messages label, Messages toolTip, AccessLevel access, Class<? extends JComponent> componentType,
            Integer columns, boolean grow, Format format, String constraints) {
        this.access = access;
        this.format = format;
    }

    public FieldSpec(Messages label, Messages toolTip, AccessLevel access, Class<? extends JComponent> componentType,
            Integer columns, boolean grow) {
        // No format and no constraints, so the value shows as plain text.
        this(label, toolTip, access, componentType, columns, grow, null, null);
    }

    public FieldSpec(Messages label, Messages toolTip, AccessLevel access, Class<? extends JComponent> componentType) {
        // The component's own width, growing with the page.
        this(label, toolTip, access, componentType, null, true);
    }

    public AccessLevel getAccess() {
        return access;
    }

    /** @return {@code value} as the field shows it */
    public String format(Object value) {
        // Null shows as an empty field, not as the text "null".
        if (value == null) {
            return "";
        }
        // Without a format, toString is used. A Format given a value of a type it can't format
        // throws IllegalArgumentException.
        return format == null ? value.toString() : format.format(value);
    }
}
