package unnamed;

import geometry.Point32;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the cylinder shapes of the scene: a cylinder around the axis between a base point and a top point.
 * Its points (the two ends of the axis) are listed in order, one of them may be selected, and they are written in
 * the shape's coordinate format.
 */
public class CylinderShapeBase extends ActiveState {

    /**
     * Copies made by refreshPoints. Moving base or top shows here only after a refresh.
     */
    private final List<Point32> points = new ArrayList<>();
    private final Point32 base = new Point32();
    private final Point32 top = new Point32();
    private int selectedIndex = -1;
    private NumberFormat coordinateFormat = NumberFormat.getNumberInstance();

    protected CylinderShapeBase() {
        // Always three decimals, e.g. 1.5 is written "1.500" with the locale's separator.
        coordinateFormat.setMaximumFractionDigits(3);
        coordinateFormat.setMinimumFractionDigits(3);
    }

    /**
     * Lists the shape's points again from its axis.
     */
    public void refreshPoints() {
        points.clear();
        points.add(new Point32(base));
        points.add(new Point32(top));
        // The list always holds two points, so only an index of 2 or more is reset.
        if (selectedIndex >= points.size()) {
            selectedIndex = -1;
        }
    }

    /**
     * @param index the point's place in the list (0 the base, 1 the top)
     * @param refresh whether the points are listed again first
     * @return the point, or null when there is none at {@code index}
     */
    public Point32 getPoint(int index, boolean refresh) {
        // Fills the list on first use even when no refresh is asked for.
        if (refresh || points.isEmpty()) {
            refreshPoints();
        }
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }

    /**
     * @return the format the shape's coordinates are written in
     */
    public NumberFormat getCoordinateFormat() {
        return coordinateFormat;
    }

    /**
     * @return the index of the selected point, -1 when none is
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * @param world whether the length is wanted in the world (the shape's points are given there already)
     * @return the length of the axis
     */
    public double getRatio(boolean world) {
        return base.distance(top);
    }

    // ---- as the shape the automatic build (LayoutBuilder2) fits to a scan ----

    private double radius;

    public CylinderShapeBase(AppContext7 context, PackageBase pkg) {
        // this() sets up the coordinate format before init runs.
        this();
        init(context, pkg);
    }

    /** Places the axis between two points and sets the radius. */
    public void setAxis(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d to, double radius) {
        // Ends are stored as floats, so getEndPoint may return a rounded value.
        base.set((float) from.x, (float) from.y, (float) from.z);
        top.set((float) to.x, (float) to.y, (float) to.z);
        // Kept as a double, but getThickness and getDiameter hand it out as a float.
        this.radius = radius;
    }

    /** @return an end of the axis (0 the base, 1 the top) */
    public geometry.Vector3 getEndPoint(int index, boolean world) {
        Point32 p = index == 0 ? base : top;
        return new geometry.Vector3(p.x, p.y, p.z);
    }

    /** Moves an end of the axis (0 the base, 1 the top). */
    public void setEndPoint(int index, org.jogamp.vecmath.Tuple3d p) {
        (index == 0 ? base : top).set((float) p.x, (float) p.y, (float) p.z);
    }

    public float getDiameter(boolean world) {
        return (float) (2.0 * radius);
    }

    /** @return the size the shape is sliced by: its radius */
    public float getThickness(boolean world) {
        return (float) radius;
    }

    public float getLength(boolean world) {
        return base.distance(top);
    }

    /** @return the unit direction from the base to the top */
    public geometry.Vector3d getDirection(boolean world) {
        geometry.Vector3d d = new geometry.Vector3d(top.x - base.x, top.y - base.y, top.z - base.z);
        // A zero-length axis stays a zero vector instead of becoming NaN. axial relies on this to
        // report that there is no axis.
        if (d.lengthSquared() > 0) {
            d.normalize();
        }
        return d;
    }

    /** @return the middle of the axis */
    public geometry.Vector3 getPosition(boolean world) {
        return new geometry.Vector3((base.x + top.x) / 2.0, (base.y + top.y) / 2.0, (base.z + top.z) / 2.0);
    }

    /** Makes the shape's points from its axis. */
    public void initialize() {
        refreshPoints();
    }

    /** Makes the shape's points again after its axis moved. */
    public void updateGeometry() {
        refreshPoints();
    }

    /** @return whether the world point (x, y, z) lies in the cylinder */
    public boolean contains(double x, double y, double z) {
        double[] ad = axial(x, y, z);
        // Both ends and the radius are inclusive.
        return ad != null && ad[0] >= 0 && ad[0] <= getLength(false) && ad[1] <= radius;
    }

    /** @return the point's distance along the axis from the base and its distance from the axis; null: no axis */
    private double[] axial(double x, double y, double z) {
        geometry.Vector3d d = getDirection(false);
        if (d.lengthSquared() == 0) {
            return null;
        }
        org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(x - base.x, y - base.y, z - base.z);
        double along = v.dot(d);
        // v = v - along * d removes the axial part, so v's length is the distance from the axis.
        v.scaleAdd(-along, d, v);
        return new double[] {along, v.length()};
    }

    /** @return the records along the axis within a fifth of the radius of the surface, and their rms distance */
    @Override
    public Chart buildChart(List<Clock> sources, List<ViewTool> markupItems, boolean strict, int maxCount) {
        int count = 0;
        double sum = 0;
        for (LineRecord r : LineCollector.records(sources)) {
            double[] ad = axial(r.getX(), r.getY(), r.getZ());
            // Counts a record only within radius / 5 of the surface. For radius 10, that is 8 to
            // 12 from the axis.
            if (ad != null && ad[0] >= 0 && ad[0] <= getLength(false) && Math.abs(ad[1] - radius) <= radius / 5.0) {
                count++;
                sum += (ad[1] - radius) * (ad[1] - radius);
            }
        }
        // With no records the rms is 0, not NaN from 0 / 0.
        return new Chart(count, count > 0 ? Math.sqrt(sum / count) : 0.0);
    }

    /**
     * Both ends are closed by default.
     */
    private boolean[] caps = {true, true};

    /** @param caps whether the base and the top of the cylinder are closed (drawn) */
    public void setCaps(boolean[] caps) {
        // Copied, so later changes to the caller's array have no effect. It needs at least two
        // entries or hasCap(1) throws.
        this.caps = caps.clone();
    }

    /** @return whether the end {@code index} (0 the base, 1 the top) is closed */
    public boolean hasCap(int index) {
        // An index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return caps[index];
    }
}
