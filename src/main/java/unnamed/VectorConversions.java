package unnamed;

/**
 * Conversions between the double and float vector types of the scene.
 */
public final class VectorConversions {

    private VectorConversions() {
    }

    /**
     * @param point a point in doubles
     * @return the same point in floats
     */
    public static geometry.Point32 toFloat(geometry.Point3 point) {
        // Each coordinate is rounded to the nearest float; large or very fine values lose
        // precision.
        return new geometry.Point32((float) point.x, (float) point.y, (float) point.z);
    }
}
