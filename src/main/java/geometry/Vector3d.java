package geometry;

/**
 * A 3D vector of doubles (a vecmath {@link org.jogamp.vecmath.Vector3d}). The class also keeps a marker text that
 * some code reads and sets; nothing depends on its value.
 */
public class Vector3d extends org.jogamp.vecmath.Vector3d implements Direction, Position2, Tuple3 {

    /**
     * The marker is static, so one value is shared by every vector and thread; setting it anywhere
     * changes it for all.
     */
    private static String match;

    public Vector3d() {
        super();
    }

    public Vector3d(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3d(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    /**
     * @return the marker text, {@code null} until one is set
     */
    public static String getMatch() {
        return match;
    }

    /**
     * @param value the marker text
     */
    public static void setMatch(String value) {
        match = value;
    }
}
