package unnamed;

import java.util.Locale;

import geometry.Point3;

/** Reads and writes the points of the items' text form: three numbers apart by spaces, moved into a frame. */
public final class ValueParser {

    private ValueParser() {
    }

    /**
     * @param frame the frame the point is given in (a matrix), or null for the world
     * @return the point, or the origin when the text holds none
     */
    public static Point3 parse(String text, Object frame) {
        Point3 p = new Point3();
        // Null text gives no parts; blank text splits to one empty part. Both leave the origin.
        String[] parts = text == null ? new String[0] : text.trim().split("\\s+");
        // Numbers after the third are ignored. A part that is not a number throws
        // NumberFormatException.
        if (parts.length >= 3) {
            p.set(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
        }
        // The frame is applied to the origin too, so text holding no point still yields the
        // frame's image of the origin.
        if (frame instanceof org.jogamp.vecmath.Matrix4d) {
            ((org.jogamp.vecmath.Matrix4d) frame).transform(p);
        }
        return p;
    }

    public static String format(org.jogamp.vecmath.Tuple3d p) {
        // Locale.ROOT writes a point, as parse needs. For example (1, 2.5, -3) gives "1.0 2.5
        // -3.0".
        return String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
    }
}
