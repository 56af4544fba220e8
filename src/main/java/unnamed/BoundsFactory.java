package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Makes the bounding box of a set of points.
 */
public final class BoundsFactory {

    private BoundsFactory() {
    }

    /** @return the box around the points (an empty box when there are none) */
    public static AuxiliaryData of(List<? extends Tuple3f> points) {
        AuxiliaryData box = new AuxiliaryData();
        // A null list gives the same empty box as an empty one.
        if (points != null) {
            for (Tuple3f p : points) {
                // Float coordinates are widened to double for the box.
                box.extend(new org.jogamp.vecmath.Point3d(p.x, p.y, p.z));
            }
        }
        return box;
    }
}
