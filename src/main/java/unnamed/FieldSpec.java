package unnamed;

import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * How a field of a property page looks: its label and tool tip, how the user may reach it, the Swing component
 * that shows it, its width in columns (null for the component's own), whether it grows with the page, the
 * format of its value (null for plain text) and the layout constraints it is added under.
 */
public class FieldSpec {

    /** @return the field mode flag; none (null), which takes the normal path */
    public static String mode() {
        return null;
    }

    /** no action of its own: a button set given it writes its choice to the page */
    public static final java.awt.event.ActionListener NONE = null;

    private final Messages label;
    private final Messages toolTip;
    private final AccessLevel access;
    private final Class<? extends JComponent> componentType;
    private final Integer columns;
    private final Format format;
    private final String constraints;

    public FieldSpec(Messages label, Messages toolTip, AccessLevel access, Class<? extends JComponent> componentType,
            Integer columns, boolean grow, Format format, String constraints) {
        this.label = label;
        this.toolTip = toolTip;
        this.access = access;
        this.componentType = componentType;
        this.columns = columns;
        this.format = format;
        this.constraints = constraints == null ? "" : constraints;
    }

    public FieldSpec(Messages label, Messages toolTip, AccessLevel access, Class<? extends JComponent> componentType,
            Integer columns, boolean grow) {
        this(label, toolTip, access, componentType, columns, grow, null, null);
    }

    public FieldSpec(Messages label, Messages toolTip, AccessLevel access, Class<? extends JComponent> componentType) {
        this(label, toolTip, access, componentType, null, true);
    }

    public Messages getLabel() {
        return label;
    }

    public Messages getToolTip() {
        return toolTip;
    }

    public AccessLevel getAccess() {
        return access;
    }

    public Class<? extends JComponent> getComponentType() {
        return componentType;
    }

    public Integer getColumns() {
        return columns;
    }

    public Format getFormat() {
        return format;
    }

    public String getConstraints() {
        return constraints;
    }

    /** @return {@code value} as the field shows it */
    public String format(Object value) {
        if (value == null) {
            return "";
        }
        return format == null ? value.toString() : format.format(value);
    }

    /**
     * Builds the field's component: of its type, with its tool tip, width and access applied (see
     * {@link SwingUi#applyEditState}); hidden when the access is {@link AccessLevel#HIDDEN}.
     *
     * @return the component
     */
    public JComponent createComponent() {
        JComponent component;
        try {
            component = componentType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create a " + componentType.getName(), e);
        }
        if (toolTip != null && !toolTip.getKey().isEmpty()) {
            component.setToolTipText(toolTip.getText());
        }
        if (component instanceof JTextArea area) {
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            if (columns != null) {
                area.setColumns(columns);
            }
        } else if (component instanceof javax.swing.JTextField field && columns != null) {
            field.setColumns(columns);
        }
        if (component instanceof JTextComponent text && access == AccessLevel.READ_ONLY) {
            text.setOpaque(false);
        }
        SwingUi.applyEditState(component, access);
        component.setVisible(access != AccessLevel.HIDDEN);
        return component;
    }
}
