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
        // cos(el) scales the horizontal part, so the length is always 1; az 0, el 0 gives (1, 0,
        // 0), and el π/2 gives (0, 0, 1) up to rounding.
        return new Vector3(Math.cos(el) * Math.cos(az), Math.cos(el) * Math.sin(az), Math.sin(el));
    }

    /**
     * @param m a view matrix
     * @return its translation (where the eye is)
     */
    public static Vector3 getTranslation(geometry.Matrix3 m) {
        // The fourth column holds the translation.
        return new Vector3(m.m03, m.m13, m.m23);
    }

    /**
     * Sets the translation of a matrix, keeping its rotation.
     *
     * @param m the matrix
     * @param p the new translation (a point or vector)
     */
    public static void setTranslation(geometry.Matrix3 m, geometry.Position p) {
        // Only Tuple3d and Tuple3f are handled; any other position leaves the matrix unchanged.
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

    /**
     * @param frame a frame's transform, or null for the world
     * @param pose  a pose in that frame
     * @return the pose in the world: the frame's transform followed by the pose
     */
    public static geometry.Ray3 combine(geometry.Ray3 frame, geometry.Account pose) {
        geometry.Ray3 result = new geometry.Ray3(pose);
        // Without a frame the result is a new transform built from the pose alone.
        if (frame != null) {
            result.mul(frame, pose);
        }
        return result;
    }

    /**
     * @param outer the outer transform, or null for none
     * @param inner the inner transform
     * @return the two transforms composed ({@code outer * inner})
     */
    public static geometry.Ray3 compose(geometry.Ray3 outer, geometry.Ray3 inner) {
        geometry.Ray3 result = new geometry.Ray3(inner);
        if (outer != null) {
            result.mul(outer, inner);
        }
        return result;
    }

    /** @return the pose a keyframe has when none was given: the identity */
    public static geometry.Transform2 defaultTransform() {
        return new geometry.Transform2();
    }

    /** @return a pose with all its entries 0, to be filled row by row ({@link #parseRow}) */
    public static geometry.Transform2 emptyTransform() {
        geometry.Transform2 t = new geometry.Transform2();
        // Zeroed so that entries parseRow never sets, including the last row, stay 0.
        t.setZero();
        return t;
    }

    /**
     * @param transforms transforms, outermost first
     * @return their product ({@code transforms[0] * transforms[1] * ...}), a new transform
     */
    public static geometry.Transform compose(geometry.Transform... transforms) {
        geometry.Transform result = new geometry.Transform();
        for (geometry.Transform t : transforms) {
            // Each factor is multiplied on the right, giving t0 * t1 * ... in argument order.
            result.mul(t);
        }
        return result;
    }

    /** @return the inverse of {@code t} (a new transform) */
    public static geometry.Transform invert(geometry.Transform t) {
        geometry.Transform result = new geometry.Transform();
        result.set(t);
        result.invert();
        return result;
    }

    /**
     * @param t a pose
     * @return its inverse (a new pose)
     */
    public static geometry.Transform2 invert(geometry.Transform2 t) {
        geometry.Transform2 result = new geometry.Transform2(t);
        result.invert();
        return result;
    }

    /**
     * @param transforms poses, outermost first
     * @return their product ({@code transforms[0] * transforms[1] * ...}), the identity for none
     */
    public static geometry.Transform2 multiply(geometry.Transform2[] transforms) {
        geometry.Transform2 result = new geometry.Transform2();
        for (geometry.Transform2 t : transforms) {
            result.mul(t);
        }
        return result;
    }

    /**
     * @param from a pose
     * @param to   another pose
     * @return the rotation that turns {@code from} into {@code to} (its rotation times the inverse of the other's)
     */
    public static org.jogamp.vecmath.AxisAngle4d rotationBetween(geometry.Transform2 from, geometry.Transform2 to) {
        org.jogamp.vecmath.Matrix3d a = new org.jogamp.vecmath.Matrix3d();
        org.jogamp.vecmath.Matrix3d b = new org.jogamp.vecmath.Matrix3d();
        from.get(a);
        to.get(b);
        // The transpose is the inverse only for a pure rotation; with scale or shear in the poses
        // the resulting angle is not the rotation between them.
        a.transpose();
        b.mul(a);
        org.jogamp.vecmath.AxisAngle4d result = new org.jogamp.vecmath.AxisAngle4d();
        result.set(b);
        return result;
    }

    /**
     * @param m a 4x4 matrix
     * @return its rows as text, one a line: the row's index then its four entries, separated by spaces
     */
    public static String format(org.jogamp.vecmath.Matrix4d m) {
        StringBuilder text = new StringBuilder();
        double[] row = new double[4];
        for (int r = 0; r < 4; r++) {
            m.getRow(r, row);
            text.append(r);
            for (double v : row) {
                text.append(' ').append(v);
            }
            // There is no newline after the last row; one line reads like "0 1.0 0.0 0.0 5.0".
            if (r < 3) {
                text.append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Sets a row of a matrix from the parts of one line of {@link #format}: the row's index then its entries (empty
     * parts are skipped).
     *
     * @param parts the parts of the line
     * @param m     the matrix set
     */
    public static void parseRow(String[] parts, org.jogamp.vecmath.Matrix4d m) {
        java.util.List<Double> values = new java.util.ArrayList<>();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                values.add(Double.valueOf(part.trim()));
            }
        }
        // There must be exactly five numbers, the index and four entries; any other count throws,
        // and so does a part that isn't a number, since NumberFormatException is an
        // IllegalArgumentException.
        if (values.size() != 5) {
            throw new IllegalArgumentException(String.valueOf(values));
        }
        // The index is truncated, so "1.0" sets row 1.
        int r = values.get(0).intValue();
        for (int c = 0; c < 4; c++) {
            m.setElement(r, c, values.get(c + 1));
        }
    }

    /**
     * Sets a row of a pose from a property line: its key, then the row's index and its four entries.
     */
    public static void parseProperty(String[] parts, org.jogamp.vecmath.Matrix4d m) {
        // The first part, the key, is dropped.
        parseRow(java.util.Arrays.copyOfRange(parts, 1, parts.length), m);
    }

    /** @return the property lines of a placement's transform: one a row ({@link #parseProperty} reads them) */
    public static java.util.List<String> toPropertyStrings(TransformNode placement) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String row : format(placement.getTransform(false)).split("\n")) {
            lines.add(" " + row);
        }
        return lines;
    }

    /** Writes the first three rows of a pose (twelve doubles) to a save file. */
    public static void write(org.jogamp.vecmath.Matrix4d m, java.io.DataOutputStream out, String version, String options)
            throws java.io.IOException {
        // 96 bytes: twelve doubles, row by row; the last row is not written, so read must be
        // called with fullMatrix false for this data.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                out.writeDouble(m.getElement(row, col));
            }
        }
    }

    /**
     * Reads a pose {@link #write} wrote.
     *
     * @param fullMatrix whether the four rows are stored (otherwise the last row is 0 0 0 1)
     */
    public static AppContext6.Account read(java.io.DataInputStream in, boolean fullMatrix) throws java.io.IOException {
        AppContext6.Account m = new AppContext6.Account();
        // With fullMatrix the stream must hold 16 doubles, 128 bytes.
        for (int row = 0; row < (fullMatrix ? 4 : 3); row++) {
            for (int col = 0; col < 4; col++) {
                m.setElement(row, col, in.readDouble());
            }
        }
        return m;
    }

    /** @see #parseProperty */
    public static void applyParts(String[] parts, org.jogamp.vecmath.Matrix4d m) {
        parseProperty(parts, m);
    }

    /** @return the inverse of a pose (a new one) */
    public static AppContext6.Account invert(AppContext6.Account m) {
        AppContext6.Account inverse = new AppContext6.Account(m);
        inverse.invert();
        return inverse;
    }

    /** @return the product of the poses, in order */
    public static AppContext6.Account concat(AppContext6.Account[] poses) {
        AppContext6.Account m = new AppContext6.Account();
        for (AppContext6.Account pose : poses) {
            m.mul(pose);
        }
        return m;
    }

    /**
     * Reads a line {@link #writeTransform} wrote: its twelve values, the first three rows of a pose.
     *
     * @param prefixed whether the line starts with a prefix word before the values
     */
    public static AppContext6.Account readTransform(java.io.DataInputStream in, boolean prefixed)
            throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        // Reads bytes up to a newline or the end of the stream, each byte taken as one char,
        // matching writeBytes in writeTransform.
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        String[] parts = line.toString().trim().split("\\s+");
        AppContext6.Account m = new AppContext6.Account();
        // When prefixed, the first token is skipped; fewer than 12 values after it throws
        // ArrayIndexOutOfBoundsException.
        int first = prefixed ? 1 : 0;
        for (int i = 0; i < 12; i++) {
            // Index i fills row i / 4, column i % 4; for example, i = 5 is row 1, column 1.
            m.setElement(i / 4, i % 4, Double.parseDouble(parts[first + i]));
        }
        return m;
    }

    /** @return a new identity matrix (a placement that moves nothing) */
    public static geometry.Matrix4 identity() {
        geometry.Matrix4 m = new geometry.Matrix4();
        m.setIdentity();
        return m;
    }

    /** @return a new motion matrix that moves nothing */
    public static geometry.Matrix4 zero() {
        geometry.Matrix4 m = new geometry.Matrix4();
        // Identity: multiplying by it changes nothing, and combine and multiply start from it.
        m.setIdentity();
        return m;
    }

    /** @return the motion matrix that moves by a vector */
    public static geometry.Matrix4 fromVector(org.jogamp.vecmath.Tuple3f vector) {
        geometry.Matrix4 m = zero();
        if (vector != null) {
            m.setTranslation(new org.jogamp.vecmath.Vector3f(vector));
        }
        return m;
    }

    /** @return the product of the matrices, in order (null ones are skipped) */
    public static geometry.Matrix4 combine(geometry.Matrix4[] matrices) {
        geometry.Matrix4 m = zero();
        // Null factors are skipped, and an empty array gives the identity.
        for (geometry.Matrix4 factor : matrices) {
            if (factor != null) {
                m.mul(factor);
            }
        }
        return m;
    }

    /** @return the placement followed by the motion, as a motion matrix */
    public static geometry.Matrix4 multiply(geometry.Matrix4 placement, geometry.Matrix4 motion) {
        // A null placement is taken as the identity.
        geometry.Matrix4 m = placement == null ? zero() : new geometry.Matrix4(placement);
        if (motion != null) {
            m.mul(motion);
        }
        return m;
    }

    /** Writes the first three rows of a matrix as one text line: a prefix, then its twelve values. */
    public static void writeTransform(geometry.Matrix4 m, java.io.DataOutputStream stream, String prefix, String separator) {
        // A null prefix is written as nothing, so readTransform must then be called with prefixed
        // false.
        StringBuilder line = new StringBuilder(prefix == null ? "" : prefix);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                // No separator comes before the first value when there is no prefix; readTransform
                // splits on whitespace, so only whitespace separators and a one-word prefix read
                // back.
                if (line.length() > 0) {
                    line.append(separator == null || separator.isEmpty() ? " " : separator);
                }
                line.append(m.getElement(row, col));
            }
        }
        try {
            // writeBytes keeps only the low byte of each char.
            stream.writeBytes(line.append('\n').toString());
        } catch (java.io.IOException exc) {
            throw new java.io.UncheckedIOException(exc);
        }
    }

    /**
     * @return the rotation of a placement as angles (radians) about x, y and z, turned in that order
     *         ({@code R = Rz * Ry * Rx})
     */
    public static double[] toEulerAngles(org.jogamp.vecmath.Matrix4d m) {
        double sy = -m.m20;
        // Clamped because rounding can push |m20| just past 1, where asin gives NaN.
        double y = Math.asin(Math.max(-1.0, Math.min(1.0, sy)));
        double x;
        double z;
        // Near ±90° (|sin y| ≥ 0.999999, within about 0.08°) x and z turn about the same axis and
        // can't be told apart.
        if (Math.abs(sy) < 0.999999) {
            x = Math.atan2(m.m21, m.m22);
            z = Math.atan2(m.m10, m.m00);
        } else {
            x = Math.atan2(-m.m12, m.m11);
            // z is set to 0 and the whole turn is given to x, read from m12 and m11, which then
            // depend on x alone.
            z = 0;
        }
        return new double[] {x, y, z};
    }

    /** @return a new identity placement matrix */
    public static geometry.Matrix4 createMatrix() {
        return identity();
    }

    /** @return a new identity transform */
    public static geometry.Matrix4 createTransform() {
        geometry.Matrix4 m = new geometry.Matrix4();
        m.setIdentity();
        return m;
    }

    /** @return the inverse of {@code t} (a new transform) */
    public static Services.Transform invertTransform(Services.Transform t) {
        Services.Transform result = new Services.Transform();
        result.set(t);
        result.invert();
        return result;
    }

    /** @return the inverse of {@code m} (a new matrix) */
    public static geometry.Matrix3 invert(geometry.Matrix3 m) {
        geometry.Matrix3 result = new geometry.Matrix3();
        result.set(m);
        result.invert();
        return result;
    }

    /** @return the placement whose rotation has the three axes as columns and whose translation is {@code origin} */
    public static geometry.Ray3 toRay(geometry.Plane x, geometry.Plane y, geometry.Plane z, geometry.Point3 origin) {
        geometry.Ray3 ray = new geometry.Ray3();
        ray.setColumn(0, x.x, x.y, x.z, 0);
        ray.setColumn(1, y.x, y.y, y.z, 0);
        ray.setColumn(2, z.x, z.y, z.z, 0);
        // w is 0 for the three axis directions and 1 for the origin, which is a point.
        ray.setColumn(3, origin.x, origin.y, origin.z, 1);
        return ray;
    }

    /**
     * Reads a transform file: its rows as {@link #format} writes them, one a line.
     *
     * @return the transform (the identity for an unreadable file)
     */
    public static geometry.Ray3 toRay(java.nio.file.Path file) {
        geometry.Ray3 m = new geometry.Ray3();
        try {
            for (String line : java.nio.file.Files.readAllLines(file)) {
                if (!line.isBlank()) {
                    // Blank lines are skipped; each line names its own row, so the order of the
                    // lines doesn't matter.
                    parseRow(line.trim().split("\\s+"), m);
                }
            }
        } catch (java.io.IOException | IllegalArgumentException e) {
            // Any read or parse failure, including a bad number, resets the whole matrix to
            // identity, dropping rows already set.
            Log.logger.warn("The transform file " + file + " can't be read: " + e.getMessage());
            m.setIdentity();
        }
        return m;
    }

    /** @return the inverse of the transform (the identity for null) */
    public static geometry.Ray3 reversed(geometry.Ray3 transform) {
        geometry.Ray3 inverse = new geometry.Ray3();
        if (transform != null) {
            inverse.invert(transform);
        }
        return inverse;
    }

    /** @return {@code a * b * c} */
    public static geometry.Ray3 combine(geometry.Ray3 a, geometry.Ray3 b, geometry.Ray3 c) {
        geometry.Ray3 result = new geometry.Ray3(a);
        result.mul(b);
        result.mul(c);
        return result;
    }

    /** @return the motion that keeps an object where it is (identity) */
    public static geometry.Matrix4 getMatrix() {
        geometry.Matrix4 m = new geometry.Matrix4();
        m.setIdentity();
        return m;
    }

    /** @return the product of the transforms, in order (null ones are skipped) */
    public static geometry.Ray3 combine(geometry.Ray3[] transforms) {
        geometry.Ray3 product = new geometry.Ray3();
        // Set explicitly so that an empty or all-null array gives the identity.
        product.setIdentity();
        for (geometry.Ray3 factor : transforms) {
            if (factor != null) {
                product.mul(factor);
            }
        }
        return product;
    }

    /** @return {@code a} then {@code b}: the product a * b */
    public static geometry.Account combine(geometry.Account a, geometry.Account b) {
        geometry.Account m = new geometry.Account(a);
        m.mul(b);
        return m;
    }

    /** Sets {@code out} to the unit vector at the angles {@code angles} (x: about z, y: above the XY-plane). */
    public static void fillFromAngles(geometry.Point22 angles, org.jogamp.vecmath.Tuple3d out) {
        double c = Math.cos(angles.y);
        out.set(c * Math.cos(angles.x), c * Math.sin(angles.x), Math.sin(angles.y));
    }

    /** @return the x of the point (x, y, z, w) moved by {@code m} */
    public static double transformX(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
        // w = 1 moves a point with the translation; w = 0 turns a direction only. For example, an
        // identity matrix with m03 = 2 takes (1, 0, 0, 1) to x = 3 and (1, 0, 0, 0) to x = 1.
        return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
    }

    public static double transformY(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
        return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
    }

    public static double transformZ(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
        return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
    }

    /** @see #write(org.jogamp.vecmath.Matrix4d, java.io.DataOutputStream, String, String) */
    public static void write(org.jogamp.vecmath.Matrix4d m, java.io.DataOutputStream out) throws java.io.IOException {
        // The same twelve-double layout, with null version and options.
        write(m, out, null, null);
    }
}
