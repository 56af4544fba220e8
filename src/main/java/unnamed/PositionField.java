package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field for a position: its three coordinates side by side under a label, editable or not as its access
 * level says, with an optional tool button next to them.
 */
public class PositionField extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final JLabel label;
    protected final JTextField[] coordinateFields = new JTextField[3];
    protected final ComponentFactory kind;
    protected final AccessLevel access;
    protected final JPanel button;
    protected final boolean hasTool;

    /**
     * @param label the label (its text key)
     * @param hasTool whether the field has a tool to pick the position
     * @param kind the kind of field ({@link ComponentFactory#POSITION3} for three coordinates)
     * @param access how the user may reach the field
     * @param button the tool button panel, or null
     */
    public PositionField(Messages label, boolean hasTool, ComponentFactory kind, AccessLevel access, JPanel button) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.hasTool = hasTool;
        this.kind = kind;
        this.access = access != null ? access : AccessLevel.ENABLED;
        this.button = button;
        this.label = new JLabel(label != null ? label.toString() : "");
        add(this.label);
        for (int i = 0; i < coordinateFields.length; i++) {
            coordinateFields[i] = new JTextField(6);
            coordinateFields[i].setEditable(this.access.isEditable());
            coordinateFields[i].setEnabled(this.access != AccessLevel.DISABLED);
            add(coordinateFields[i]);
        }
        if (button != null && hasTool) {
            add(button);
        }
        setVisible(this.access.isVisible());
    }
}
