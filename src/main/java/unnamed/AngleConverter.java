package unnamed;

import geometry.AngleRange;
import geometry.Vector3;

/**
 * Conversions between angles and vectors.
 */
public class AngleConverter {

    protected AngleConverter() {
    }

    /**
     * @param direction a direction (x: azimuth, y: elevation, in radians)
     * @return the unit vector pointing that way (z up)
     */
    public static Vector3 toVector(AngleRange direction) {
        double az = direction.x;
        double el = direction.y;
        return new Vector3(Math.cos(el) * Math.cos(az), Math.cos(el) * Math.sin(az), Math.sin(el));
    }

    /**
     * @param m a view matrix
     * @return its translation (where the eye is)
     */
    public static Vector3 getTranslation(geometry.Matrix3 m) {
        return new Vector3(m.m03, m.m13, m.m23);
    }

    /**
     * Sets the translation of a matrix, keeping its rotation.
     *
     * @param m the matrix
     * @param p the new translation (a point or vector)
     */
    public static void setTranslation(geometry.Matrix3 m, geometry.Position p) {
        if (p instanceof org.jogamp.vecmath.Tuple3d) {
            org.jogamp.vecmath.Tuple3d t = (org.jogamp.vecmath.Tuple3d) p;
            m.m03 = t.x;
            m.m13 = t.y;
            m.m23 = t.z;
        } else if (p instanceof org.jogamp.vecmath.Tuple3f) {
            org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) p;
            m.m03 = t.x;
            m.m13 = t.y;
            m.m23 = t.z;
        }
    }
}
