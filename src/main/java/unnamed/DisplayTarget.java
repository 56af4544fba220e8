package unnamed;

import geometry.Vector3;

import org.jogamp.java3d.Bounds;

/**
 * Something a view can turn to and show whole: its place and its bounds.
 */
public interface DisplayTarget {

    /**
     * @return the place of the object
     */
    Vector3 getPosition();

    /**
     * @return the bounds of the object, or null
     */
    Bounds getBounds();
}
