package unnamed;

import geometry.Point3;

/**
 * A point of the scene a task depends on (where its object is anchored): its kind, name, id and position.
 */
public class Element2 {

    private final ElementType type;
    private final String name;
    private final long id;
    private final Point3 position;
    private final boolean fixed;
    private final String note;
    private final boolean visible;

    /** An element at the origin, without a name. */
    public Element2() {
        this(ElementType.STRUCTURE, "", 0L, 0, 0, 0, false, "", true);
    }

    public Element2(ElementType type, String name, long id, double x, double y, double z, boolean fixed, String note,
            boolean visible) {
        this.type = type;
        this.name = name == null ? "" : name;
        this.id = id;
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
        return new Point3(position);
    }

    /** @return the label the element is listed under (its name) */
    public String getLabel() {
        return getName();
    }
}
