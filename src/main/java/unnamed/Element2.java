package unnamed;

import geometry.Point3;

/**
 * A point of the scene a task depends on (where its object is anchored): its kind, name, id and position.
 */
public class Element2 {

    private final ElementType type;
    private String name;
    private final long id;
    private final Point3 position;
    private boolean fixed;
    private String note;
    private boolean visible;
    /**
     * Active from the start. The constructors do not take it; copyFrom does.
     */
    private boolean active = true;

    /** An element the user adds: at the origin, without a name. */
    public Element2() {
        // Defaults: a user-defined element with id 0, at the origin, not fixed and visible.
        this(ElementType.USER_DEFINED, "", 0L, 0, 0, 0, false, "", true);
    }

    public Element2(ElementType type, String name, long id, double x, double y, double z, boolean fixed, String note,
            boolean visible) {
        this.type = type;
        this.name = name == null ? "" : name;
        this.id = id;
        // The element owns this point. It is final, so later changes go through its coordinates.
        this.position = new Point3(x, y, z);
        this.fixed = fixed;
        this.note = note == null ? "" : note;
        this.visible = visible;
    }

    public ElementType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public boolean isFixed() {
        return fixed;
    }

    public String getNote() {
        return note;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * @param object the object the point is on (its place is the element's own here)
     * @return the element's point (a copy)
     */
    public Point3 pointOn(SceneObject object) {
        // The object is not used. A copy is returned, so callers cannot move the element through
        // it.
        return new Point3(position);
    }

    /** @return the label the element is listed under (its name) */
    public String getLabel() {
        return getName();
    }

    /** @return whether the user may change it (an element the user added) */
    public boolean isEditable() {
        // Only user-defined elements may be changed.
        return type == ElementType.USER_DEFINED;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** @return the element's point itself (its coordinates may be set) */
    public Point3 getPosition() {
        // Unlike pointOn, this returns the point itself. The element table writes X, Y and Z
        // through it.
        return position;
    }

    /** Takes the name, position, flags and note of {@code other} on. */
    public void copyFrom(Element2 other) {
        // Type and id are kept as this element's own. The coordinates are copied into the existing
        // point.
        name = other.name;
        position.set(other.position);
        fixed = other.fixed;
        note = other.note;
        visible = other.visible;
        active = other.active;
    }

    /** @return a copy of the element */
    public Element2 createCopy() {
        // Starts at the origin. copyFrom then sets the position and the active flag, which the
        // constructor does not take.
        Element2 copy = new Element2(type, name, id, 0, 0, 0, fixed, note, visible);
        copy.copyFrom(this);
        return copy;
    }
}
