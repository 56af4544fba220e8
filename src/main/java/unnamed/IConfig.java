package unnamed;

import geometry.Point3;

/**
 * The project's coordinate settings: how the coordinates shown to the user (in the project's unit, from the
 * project's origin) map to the scene's world coordinates.
 */
public interface IConfig {

    /** @return the world point the project's coordinates start from */
    Point3 getOrigin();

    /** @return how many world units one unit shown to the user is */
    double getScale();

    /**
     * @param x          shown x
     * @param y          shown y
     * @param z          shown z
     * @param fromOrigin whether the point is taken from the project's origin (a place) or not (a length)
     * @return the world point
     */
    default Point3 toWorldPoint(double x, double y, double z, boolean fromOrigin) {
        double s = getScale();
        // Scales first, then adds the origin. For example, with scale 2 and origin (10,0,0), shown
        // (1,1,1) gives world (12,2,2).
        Point3 p = new Point3(x * s, y * s, z * s);
        // A length gets only the scale, not the origin.
        if (fromOrigin) {
            p.add(getOrigin());
        }
        return p;
    }

    /**
     * @param x          world x
     * @param y          world y
     * @param z          world z
     * @param fromOrigin whether the point is given from the project's origin (a place) or not (a length)
     * @return the point as shown to the user
     */
    default Point3 toPoint(double x, double y, double z, boolean fromOrigin) {
        Point3 p = new Point3(x, y, z);
        // The inverse order: subtract the origin, then divide by the scale, so toPoint undoes
        // toWorldPoint. A scale of 0 makes the coordinates infinite or NaN.
        if (fromOrigin) {
            p.sub(getOrigin());
        }
        double s = getScale();
        p.scale(1.0 / s);
        return p;
    }

    /**
     * @param origin the world point the project's coordinates start from
     * @param scale  world units per unit shown
     * @return the settings
     */
    static IConfig of(Point3 origin, double scale) {
        // The origin is copied, so later changes to the caller's point don't move these settings.
        Point3 o = new Point3(origin.x, origin.y, origin.z);
        return new IConfig() {
            @Override
            public Point3 getOrigin() {
                return o;
            }

            @Override
            public double getScale() {
                return scale;
            }
        };
    }

    /**
     * @param x          world x
     * @param y          world y
     * @param z          world z
     * @param fromOrigin whether the point is given from the project's origin (a place) or not (a length)
     * @return the point as shown to the user (see {@link #toPoint})
     */
    default geometry.Point3 convertCoordinates(float x, float y, float z, boolean fromOrigin) {
        // The floats are widened to double for toPoint.
        return new geometry.Point3(toPoint(x, y, z, fromOrigin));
    }
}
