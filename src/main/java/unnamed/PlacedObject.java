package unnamed;

import geometry.Vector3f;

/**
 * An entry of a group of placed objects ({@link ItemData#addPlacedObject}): its number in the group, where it is
 * placed (relative to the entry before it), the angle it turns by about an axis, the interval it takes and a note.
 */
public class PlacedObject {

    private final int index;
    private final Vector3f location;
    private final double angle;
    private final String axis;
    private final long interval;
    private final String note;

    /**
     * @param index    its number in the group
     * @param location where it is placed (copied)
     * @param angle    the angle it turns by, in radians
     * @param axis     the name of the axis it turns about
     * @param interval the interval it takes, in ms
     * @param note     a note, or null
     */
    public PlacedObject(int index, Vector3f location, double angle, String axis, long interval, String note) {
        this.index = index;
        // Null location, axis and note are replaced by a fresh vector and empty strings, so the
        // getters never return null.
        this.location = location == null ? new Vector3f() : new Vector3f(location);
        this.angle = angle;
        this.axis = axis == null ? "" : axis;
        this.interval = interval;
        this.note = note == null ? "" : note;
    }

    public int getIndex() {
        return index;
    }

    /**
     * This returns the stored vector itself, so changing it moves this entry.
     */
    public Vector3f getLocation() {
        return location;
    }

    /** @return the angle it turns by, in radians */
    public double getAngle() {
        return angle;
    }

    public String getAxis() {
        return axis;
    }

    /** @return the interval it takes, in ms */
    public long getInterval() {
        return interval;
    }

    public String getNote() {
        return note;
    }
}
