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
public abstract class CylinderShapeBase extends ActiveState {

    private final List<Point32> points = new ArrayList<>();
    private final Point32 base = new Point32();
    private final Point32 top = new Point32();
    private int selectedIndex = -1;
    private NumberFormat coordinateFormat = NumberFormat.getNumberInstance();

    protected CylinderShapeBase() {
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

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * @param world whether the length is wanted in the world (the shape's points are given there already)
     * @return the length of the axis
     */
    public double getRatio(boolean world) {
        return base.distance(top);
    }
}
