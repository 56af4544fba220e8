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
    protected final AccessLevel accessLevel;
    /** how many columns the field's layout has */
    protected int columnCount = 3;
    protected LayoutBuilder layoutDefinition;
    /** where subclasses put their tool buttons (null: the field itself) */
    protected JPanel buttonPanel;
    /** the value the field holds */
    protected final geometry.Point3 currentValue = new geometry.Point3();

    /**
     * @param label the label (its text key)
     * @param hasTool whether the field has a tool to pick the position
     * @param kind the kind of field ({@link ComponentFactory#POSITION3} for three coordinates)
     * @param access how the user may reach the field
     * @param button the tool button panel, or null
     */
    public PositionField(Messages label, boolean hasTool, ComponentFactory kind, AccessLevel access, JPanel button) {
        // Left-aligned row, with 2 pixels between components and no vertical gap.
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        // A null access level counts as ENABLED.
        this.accessLevel = access != null ? access : AccessLevel.ENABLED;
        // Called from the constructor before the label and coordinate fields exist and before
        // subclass fields are initialised, so an override must not use them.
        buildLayout();
        this.label = new JLabel(label != null ? label.toString() : "");
        add(this.label);
        for (int i = 0; i < coordinateFields.length; i++) {
            coordinateFields[i] = new JTextField(6);
            add(coordinateFields[i]);
        }
        // The button is added only when it is given and the field has a tool.
        if (button != null && hasTool) {
            add(button);
        }
        // This also runs from the constructor, before subclass field initialisers.
        resetButtons();
        updateEnabledState();
        // The field is hidden when its access level is not visible.
        setVisible(this.accessLevel.isVisible());
    }

    /** Lays the field out (the base field keeps its row layout). */
    protected void buildLayout() {
    }

    /** Makes the field's tool buttons (the base field has none). */
    protected void resetButtons() {
    }

    /** Makes the coordinates editable and enabled as the field's access level says. */
    public void updateEnabledState() {
        for (JTextField field : coordinateFields) {
            field.setEditable(accessLevel.isEditable());
            // Editable and enabled are set apart: a level can leave the fields enabled but
            // read-only.
            field.setEnabled(accessLevel != AccessLevel.DISABLED);
        }
    }

    /** Starts picking the value in the views (the base field has no tool). */
    public void startTool() {
    }

    /** Gives the running tool's result to the field, then ends the tool. */
    protected void toolFinished() {
        AppContext8.getInstance().finishTool();
        deactivate(false);
    }

    protected void endTool(boolean abort) {
        deactivate(abort);
    }

    /** Forgets the tool's state when it ends ({@code abort}: without a result). */
    protected synchronized void deactivate(boolean abort) {
    }

    /** @return whether the pick was used (the base field uses none) */
    protected synchronized boolean handleClick(PickResult event) {
        return false;
    }

    /** @return whether the drag was used (the base field uses none) */
    protected boolean handleDrag(PickResult event) {
        return false;
    }

    public boolean isToolActive() {
        return false;
    }

    /**
     * Makes {@code vector} the field's value and shows it; with {@code notify}, the change is reported as the
     * property {@code "value"}.
     */
    public void setVector(DirectionMode mode, org.jogamp.vecmath.Tuple3d vector, boolean notify) {
        // The old value is copied before the change so the event carries it; copies are passed out
        // so listeners cannot change currentValue.
        geometry.Point3 old = new geometry.Point3(currentValue);
        currentValue.set(vector);
        setPosition(new geometry.Point3(currentValue));
        if (notify) {
            firePropertyChange("value", old, new geometry.Point3(currentValue));
        }
    }

    /** Shows {@code position}'s coordinates in the fields. */
    public void setPosition(geometry.Position2 position) {
        // Double.toString may write small or large numbers in exponent form: 0.00001 shows as
        // "1.0E-5".
        coordinateFields[0].setText(Double.toString(position.getX()));
        coordinateFields[1].setText(Double.toString(position.getY()));
        coordinateFields[2].setText(Double.toString(position.getZ()));
    }

    /**
     * Like setPosition, this only sets the text: currentValue is left as it is and no event is
     * fired.
     */
    public void setPoint(geometry.Position2 point) {
        setPosition(point);
    }

    /** @return the point the fields hold (a coordinate that is no number counts as 0) */
    public geometry.Point3 getPoint() {
        double[] xyz = new double[3];
        for (int i = 0; i < xyz.length; i++) {
            // The point is read from the text, not from currentValue, so typed edits count here;
            // text that is no number, such as "abc", gives 0.
            Double value = Unit.parse(coordinateFields[i].getText());
            xyz[i] = value == null ? 0.0 : value;
        }
        return new geometry.Point3(xyz[0], xyz[1], xyz[2]);
    }
}
