package unnamed;

import geometry.Point3;

/**
 * Follows the picking of a direction (to show it in the views): the target, the first point and the point under
 * the mouse; reset when the pick ends.
 */
public interface PointListener {

    void setTarget(Target target);

    void setFirstPoint(Point3 point);

    void setCurrentPoint(Point3 point);

    void reset();
}
