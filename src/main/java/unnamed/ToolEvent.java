package unnamed;

import geometry.Point3;

/**
 * An input a pick tool receives: the point picked in a view, and how.
 */
public interface ToolEvent {

    /**
     * The point the tool receives, as it was picked in a view.
     */
    Point3 getPoint();
}
