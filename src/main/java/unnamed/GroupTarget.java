package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;

/**
 * An object made of a row of points (a track, a group of shots). Unless collapsed, the menus offer to locate its
 * first and last point as well as the whole.
 */
public class GroupTarget extends ActiveState {

    private final List<Point3f> points = new ArrayList<>();
    private boolean collapsed;

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * @param copy whether a copy of the list is wanted
     * @return the points, in order
     */
    public List<Point3f> getPoints(boolean copy) {
        // False returns the live list, so changes made through it change the target. True copies
        // only the list, and the points themselves are shared.
        return copy ? new ArrayList<>(points) : points;
    }
}
