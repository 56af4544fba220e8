package unnamed;

/**
 * What picking with the mouse in a view gives: whether a pick is going on in the view, and whether it may select
 * what it hits (the view's tool allows it).
 */
public class PickResult {

    /** whether a pick is going on */
    public boolean active;
    /** whether the pick may select what it hits */
    public boolean allowed;
    /** the point read or hit */
    public float x, y, z;
    /** the segment (scan line) of a point read from a file */
    public int segment;
    /** the index of a point read from a file in its segment, -1 for none */
    public int index = -1;

    /**
     * Nothing is active or allowed, and index stays -1, until the fields are set.
     */
    public PickResult() {
    }

    /**
     * @param active whether a pick is going on
     * @param allowed whether the pick may select what it hits
     */
    public PickResult(boolean active, boolean allowed) {
        this.active = active;
        this.allowed = allowed;
    }

    /** @return the point of the pick, or null when no pick is going on */
    public HitResult.Hit getHit() {
        // A new Hit is made from x, y, z on each call; when no pick is active this gives null,
        // even if a point was set.
        return active ? new HitResult.Hit(new geometry.Point3(x, y, z), 0.0) : null;
    }

    public void setColor(int color) {
    }

    public void setPoint(float x, float y, float z, int color) {
        // Only the position is stored; segment and index keep their earlier values.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setNormal(int normal) {
    }
}
