package geometry;

/**
 * A point of a plane, given by its two coordinates in the plane's frame.
 */
public interface PlanePoint {

    /**
     * These are float coordinates; the vecmath Tuple2f getters meet them in implementing classes.
     */
    float getX();

    float getY();
}
