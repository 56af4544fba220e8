package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;

/**
 * Helpers that turn the scene's values into the text of commands and log lines.
 */
public class CommandFactory {

    private CommandFactory() {
    }

    /** Puts a direction picked in the scene into the values fields show (the scene's own axes: unchanged). */
    /** @return a new identity pose */
    /** @return the colour transform models are highlighted with: their own colours (identity) */
    public static geometry.Ray3 getDefaultStyle() {
        return new geometry.Ray3();
    }

    public static AppContext6.Account identity() {
        return new AppContext6.Account();
    }

    public static void apply(Tuple3d direction) {
    }

    /**
     * @param p a point or vector
     * @return its coordinates as text, "x y z" with three decimals ("null" for null)
     */
    public static String format(Tuple3d p) {
        if (p == null) {
            return "null";
        }
        // Locale.ROOT keeps the decimal point a dot whatever the user's locale; e.g. (1, 2.5,
        // -0.25) gives "1.000 2.500 -0.250".
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", p.x, p.y, p.z);
    }

    /**
     * @param t a pose of the scene
     * @return the pose as it is kept in a file (a copy: files keep the scene's own axes and units)
     */
    public static geometry.Transform2 exportTransform(geometry.Transform2 t) {
        return new geometry.Transform2(t);
    }

    /**
     * @param t a pose read from a file
     * @return the pose in the scene (a copy, see {@link #exportTransform})
     */
    public static geometry.Transform2 importTransform(geometry.Transform2 t) {
        return new geometry.Transform2(t);
    }

    /**
     * @param p a position of the scene
     * @return the position as it is kept in a file (a copy, see {@link #exportTransform})
     */
    public static geometry.Point32 exportPosition(geometry.Point32 p) {
        return new geometry.Point32(p);
    }

    /**
     * @param p a position read from a file
     * @return the position in the scene (a copy, see {@link #exportTransform})
     */
    public static geometry.Point32 importPosition(geometry.Point32 p) {
        return new geometry.Point32(p);
    }

    /** @return a position of the scene as the coordinates shown to the user (see {@link #exportPosition}) */
    public static Services.Vector3d toCoordinates(float x, float y, float z) {
        // The shown coordinates are the file's; since exportPosition copies, they equal x, y, z as
        // given.
        geometry.Point32 shown = exportPosition(new geometry.Point32(x, y, z));
        return new Services.Vector3d(shown.x, shown.y, shown.z);
    }

    /** @return the point with each coordinate that is not a finite number set to 0 */
    public static Services.Point32 normalize(Services.Point32 point) {
        // NaN and both infinities become 0; the point is changed in place and the same object
        // returned.
        point.x = Float.isFinite(point.x) ? point.x : 0;
        point.y = Float.isFinite(point.y) ? point.y : 0;
        point.z = Float.isFinite(point.z) ? point.z : 0;
        return point;
    }

    /** @return the homogeneous plane coordinates (x, z, 1) of a point of the ground plane */
    public static Services.Vector3 toHomogeneous(Services.Vector3 point) {
        // The y coordinate is dropped; e.g. (2, 5, 3) gives (2, 3, 1).
        return new Services.Vector3(point.x, point.z, 1);
    }

    /** @return the ground-plane point (x, 0, y) of homogeneous plane coordinates, divided by their weight */
    public static Services.Vector3 fromHomogeneous(Services.Vector3 v) {
        // A zero weight is taken as 1, so no division by zero happens; e.g. (4, 6, 2) gives (2, 0,
        // 3).
        double w = v.z == 0 ? 1 : v.z;
        return new Services.Vector3(v.x / w, 0, v.y / w);
    }

    /** @return a copy of the placement, as it is written into a file */
    public static geometry.Ray3 create(geometry.Ray3 ray) {
        return new geometry.Ray3(ray);
    }

    /** @return a copy of the transform, to be changed apart from it */
    public static geometry.Ray3 wrap(geometry.Ray3 transform) {
        return new geometry.Ray3(transform);
    }

    /**
     * The placement asked for in the unit settings dialog ({@link NP}), in the scene: at its values (taken from the
     * object's position when relative) moved by the offset, and scaled. The position, values and offset are given as
     * the package shows them (see {@link PackageBase#convertPoint}); the formats do not change the placement.
     */
    public static geometry.Matrix4 create(boolean relative, geometry.Point3 position, geometry.Plane values, geometry.Plane offset, geometry.Plane scale, PackageBase resolver,
            ListItem target, ListItem source) {
        // Values plus offset, plus the object's position when relative; the unit and axis change
        // come after the sum.
        org.jogamp.vecmath.Vector3d at = new org.jogamp.vecmath.Vector3d(values);
        at.add(offset);
        if (relative) {
            at.add(position);
        }
        Environment environment = AppContext8.getInstance().getEnvironment();
        if (environment != null) {
            // Divides by the unit scale that Config.convert multiplies by; e.g. scale 1000 turns
            // 2500 into 2.5.
            at.scale(1.0 / environment.getUnitScale());
            if (environment.isZUp()) {
                // This undoes the z-up swap of Config.convert: shown (x, y, z) goes back to scene
                // (x, z, -y).
                at.set(at.x, at.z, -at.y);
            }
        }
        geometry.Matrix4 m = new geometry.Matrix4();
        m.setIdentity();
        // The scale sits on the diagonal with no rotation, and it is not unit-converted or
        // axis-swapped.
        m.m00 = (float) scale.x;
        m.m11 = (float) scale.y;
        m.m22 = (float) scale.z;
        m.m03 = (float) at.x;
        m.m13 = (float) at.y;
        m.m23 = (float) at.z;
        return m;
    }

    /** The axis swap of an import: a turn of 90 degrees about x, which takes a y-up model to z-up. */
    public static final geometry.Ray3 TRANSFORM = new geometry.Ray3();

    static {
        // Set once when the class loads; every user shares this one instance.
        TRANSFORM.rotX(Math.PI / 2);
    }

    /** @return the point moved by a transform */
    public static Services.Vector3 apply(org.jogamp.vecmath.Tuple3f point, org.jogamp.vecmath.Matrix4d transform) {
        // Widened to double so the point is moved at the matrix's precision; the input point is
        // not changed.
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(point.x, point.y, point.z);
        transform.transform(p);
        return new Services.Vector3(p);
    }
}
