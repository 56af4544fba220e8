package geometry;

import org.jogamp.vecmath.Tuple2f;

/**
 * A viewing direction given by two angles in radians: azimuth (x) and elevation (y) (a vecmath
 * {@link org.jogamp.vecmath.Vector2f}).
 */
public class AngleRange extends org.jogamp.vecmath.Vector2f implements PlanePoint {

    private static final long serialVersionUID = 1L;

    /**
     * PlanePoint's getX and getY are met by the float getters this class inherits from vecmath.
     */
    public AngleRange(float azimuth, float elevation) {
        super(azimuth, elevation);
    }

    /** A range or point given in double precision (kept as floats). */
    public AngleRange(double x, double y) {
        // The values are narrowed to float, so precision beyond a float's is lost.
        super((float) x, (float) y);
    }

    public AngleRange(Tuple2f t) {
        super(t);
    }
}
