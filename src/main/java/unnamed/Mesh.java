package unnamed;

import geometry.Transform;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * An object placed in the scene: its position and orientation, from which the transform that places its shapes
 * is made ({@link #getTransform()}). A view's camera is placed by one too ({@link BaseView#getPlacement()}).
 */
public class Mesh {

    private final geometry.Point3 position = new geometry.Point3();
    /** the rotation: columns are the object's x (side), y (up) and z (forward) axes */
    private final Matrix3d rotation = new Matrix3d();

    public Mesh() {
        // Identity: the object's axes start as the world axes.
        rotation.setIdentity();
    }

    /** A copy of another frame. */
    public Mesh(Mesh other) {
        copyFrom(other);
        // length is copied here but not by copyFrom.
        length = other.length;
    }

    /**
     * @param p the new position
     */
    public void setPosition(Tuple3d p) {
        position.set(p);
    }

    /**
     * @param frame the node whose frame the position is given in (null: the world)
     * @return the position (a copy)
     */
    public geometry.Point3 getPosition(SceneNode frame) {
        geometry.Point3 p = new geometry.Point3(position);
        if (frame != null && frame.getOrigin() != null) {
            // Only the origin is subtracted and the axes are not turned: position (5, 0, 0) in a
            // node with origin (2, 0, 0) gives (3, 0, 0).
            p.sub(frame.getOrigin());
        }
        return p;
    }

    /**
     * Turns the object so that its z axis points along {@code forward} and its y axis is as near {@code up} as can
     * be.
     *
     * @param forward where the object looks
     * @param up the up direction
     * @param flipForward turn the object to look the other way
     * @param flipUp turn the object upside down
     */
    public void setOrientation(Vector3d forward, Vector3d up, boolean flipForward, boolean flipUp) {
        Vector3d z = new Vector3d(forward);
        // A zero forward vector leaves the orientation unchanged.
        if (z.lengthSquared() == 0) {
            return;
        }
        z.normalize();
        if (flipForward) {
            z.negate();
        }
        Vector3d y = new Vector3d(up == null ? new Vector3d(0, 1, 0) : up);
        Vector3d x = new Vector3d();
        // x = y cross z keeps (x, y, z) right-handed.
        x.cross(y, z);
        // A squared length under 1e-12 (length under 1e-6) means up lies along forward.
        if (x.lengthSquared() < 1e-12) {
            // up is along forward: take any side axis
            x.cross(Math.abs(z.y) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0), z);
        }
        x.normalize();
        // y is made again from z and x so it is perpendicular to both, the part of up across
        // forward.
        y.cross(z, x);
        y.normalize();
        if (flipUp) {
            // Negating two axes keeps the frame right-handed.
            y.negate();
            x.negate();
        }
        rotation.setColumn(0, x);
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
    }

    /**
     * @return the transform that places the object's shapes (rotation then translation)
     */
    public Transform getTransform() {
        Transform t = new Transform();
        // Rotation first, then translation.
        t.setRotation(rotation);
        t.setTranslation(new Vector3d(position));
        return t;
    }

    public e.Matrix3 getPrimaryAxis() {
        return getXAxis();
    }

    public e.Matrix3 getSecondaryAxis() {
        return getYAxis();
    }

    public e.Matrix3 getTertiaryAxis() {
        return getZAxis();
    }

    /** @return the object's x (side) axis, a unit vector of the world */
    public e.Matrix3 getXAxis() {
        return axis(0);
    }

    /** @return the object's y (up) axis, a unit vector of the world */
    public e.Matrix3 getYAxis() {
        return axis(1);
    }

    /** @return the object's z (forward) axis, a unit vector of the world */
    public e.Matrix3 getZAxis() {
        return axis(2);
    }

    private e.Matrix3 axis(int column) {
        Vector3d v = new Vector3d();
        rotation.getColumn(column, v);
        // A new vector: changing it leaves the frame unchanged.
        return new e.Matrix3(v);
    }

    // --- the object taken as a reference frame (a face's or a package's frame) ---

    /**
     * Turns the frame so that its x axis lies along {@code axisX} and its y axis, in the plane of the two, as near
     * {@code axisY} as can be; z is x cross y.
     *
     * @param flipX turn the x axis the other way
     * @param flipY turn the y axis the other way
     */
    public void setAxes(Tuple3d axisX, Tuple3d axisY, boolean flipX, boolean flipY) {
        Vector3d x = new Vector3d(axisX);
        Vector3d y = new Vector3d(axisY);
        // A zero axis leaves the frame unchanged.
        if (x.lengthSquared() == 0 || y.lengthSquared() == 0) {
            return;
        }
        x.normalize();
        if (flipX) {
            // Flipped before the cross product, so flipping x also flips z.
            x.negate();
        }
        Vector3d z = new Vector3d();
        z.cross(x, y);
        // Parallel axes leave the frame unchanged.
        if (z.lengthSquared() < 1e-12) {
            return;
        }
        z.normalize();
        // x and z are perpendicular unit vectors, so y is already unit length.
        y.cross(z, x);
        if (flipY) {
            y.negate();
            z.negate();
        }
        rotation.setColumn(0, x);
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
    }

    /**
     * Zero until load or setAxis with unit false sets it; copyFrom does not change it.
     */
    private double length;

    /** Takes a line (a vector) as the frame's x axis ({@code flip}: the other way) and keeps its length. */
    public void load(geometry.Line line, boolean flip) {
        Vector3d x = new Vector3d(line.getX(), line.getY(), line.getZ());
        length = x.length();
        // The helper y is world x unless the line is within about 26 degrees of it (|x.x| >= 0.9
        // length); then world y, so setAxes gets no parallel pair. Line (3, 0, 0): x axis (1, 0,
        // 0), y axis (0, 1, 0), length 3. A zero line sets length 0 and leaves the axes.
        setAxes(x, Math.abs(x.x) < 0.9D * length ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0), flip, false);
    }

    /** @return the length of the line {@link #load} took */
    public double getLength() {
        return length;
    }

    /** Places the frame's origin at {@code origin}. */
    public void setOrigin(Tuple3d origin) {
        position.set(origin);
    }

    /** Places the frame's origin at {@code origin}. */
    public void setOrigin(org.jogamp.vecmath.Tuple3f origin) {
        position.set(origin.x, origin.y, origin.z);
    }

    /** @return the frame's x axis, a unit direction of the world */
    public geometry.Direction3 getAxisX() {
        return new geometry.Direction3(axis(0));
    }

    /** @return the frame's y axis, a unit direction of the world */
    public geometry.Direction3 getAxisY() {
        return new geometry.Direction3(axis(1));
    }

    /** @return the frame's z axis (its normal), a unit direction of the world */
    public geometry.Direction3 getAxisZ() {
        return new geometry.Direction3(axis(2));
    }

    /** @return the world vector of the frame's local vector (x, y, z) */
    public Services.Vector3d vector(double x, double y, double z) {
        Vector3d v = new Vector3d(x, y, z);
        // Rotation only, no position: for directions, not points.
        rotation.transform(v);
        return new Services.Vector3d(v.x, v.y, v.z);
    }

    /** @return the world point of the frame's local point (x, y, z) */
    public Services.Vector3 toWorld(double x, double y, double z) {
        Vector3d v = vector(x, y, z);
        return new Services.Vector3(position.x + v.x, position.y + v.y, position.z + v.z);
    }

    /** @return the world point of the frame's local point {@code p} */
    public Services.Point32 toWorld(org.jogamp.vecmath.Tuple3f p) {
        return new Services.Point32(toWorld(p.x, p.y, p.z));
    }

    /** Turns the frame over: its z axis points the other way (and its y axis, so that it stays right-handed). */
    public void invert() {
        Vector3d y = new Vector3d();
        Vector3d z = new Vector3d();
        rotation.getColumn(1, y);
        // x is kept; negating two columns keeps the frame right-handed.
        rotation.getColumn(2, z);
        y.negate();
        z.negate();
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
    }

    /** @return the frame's local coordinates of the world point {@code p} */
    public Services.Vector3 toLocal(Tuple3d p) {
        Vector3d v = new Vector3d(p.x - position.x, p.y - position.y, p.z - position.z);
        Matrix3d inverse = new Matrix3d();
        // The transpose is the inverse only while the columns stay orthonormal.
        inverse.transpose(rotation);
        inverse.transform(v);
        return new Services.Vector3(v);
    }

    /** @return the frame's local coordinates of the world point {@code p} */
    public Services.Point32 toLocal(org.jogamp.vecmath.Tuple3f p) {
        return new Services.Point32(toLocal(new Vector3d(p.x, p.y, p.z)));
    }

    /**
     * @return the length, in the frame's plane, of the world vector (x, y, z): the length of its part along the
     *     frame's x and y axes
     */
    public double measure(double x, double y, double z) {
        Vector3d v = new Vector3d(x, y, z);
        Matrix3d inverse = new Matrix3d();
        inverse.transpose(rotation);
        inverse.transform(v);
        // The z part is dropped and the position is not subtracted; with the identity frame (3, 4,
        // 12) gives 5.
        return Math.sqrt(v.x * v.x + v.y * v.y);
    }

    /**
     * @return the four corners, in the world, of the width x height rectangle of the frame's xy plane centred on
     *     the local point (cx, cy, cz): (-,-), (+,-), (+,+), (-,+)
     */
    public java.util.List<Services.Point32> getCorners(double cx, double cy, double cz, double width, double height) {
        java.util.List<Services.Point32> corners = new java.util.ArrayList<>();
        // Anticlockwise seen from +z. Width 2, height 1, centre 0: local (-1, -0.5), (1, -0.5),
        // (1, 0.5), (-1, 0.5).
        double[][] signs = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (double[] s : signs) {
            corners.add(new Services.Point32(toWorld(cx + s[0] * 0.5 * width, cy + s[1] * 0.5 * height, cz)));
        }
        return corners;
    }

    /** Makes a copy of another frame (its position and axes). */
    public void copyFrom(Mesh other) {
        position.set(other.position);
        // length is not copied.
        rotation.set(other.rotation);
    }

    /** @return the position (a copy) */
    public geometry.Point3 getPosition() {
        return new geometry.Point3(position);
    }

    /** @return the position as floats (a copy) */
    public geometry.Point32 getPositionF() {
        return getCenter();
    }

    /** @param p the new position */
    public void setPosition(org.jogamp.vecmath.Tuple3f p) {
        position.set(p.x, p.y, p.z);
    }

    /** Turns the frame as {@link #setAxes(Tuple3d, Tuple3d, boolean, boolean)} does, from float axes. */
    public void setAxes(org.jogamp.vecmath.Tuple3f axisX, org.jogamp.vecmath.Tuple3f axisY, boolean flipX,
            boolean flipY) {
        setAxes(new Vector3d(axisX.x, axisX.y, axisX.z), new Vector3d(axisY.x, axisY.y, axisY.z), flipX, flipY);
    }

    /** @return the frame's x axis as floats */
    public geometry.Vector3f getXAxisF() {
        return new geometry.Vector3f(axis(0));
    }

    /** @return the frame's y axis as floats */
    public geometry.Vector3f getYAxisF() {
        return new geometry.Vector3f(axis(1));
    }

    /** @return the frame's z axis as floats */
    public geometry.Vector3f getZAxisF() {
        return new geometry.Vector3f(axis(2));
    }

    /** @return the frame's origin (a copy) */
    public Services.Vector3 getOrigin() {
        return new Services.Vector3(position);
    }

    /** @return the frame's origin as a float point (a copy) */
    public Services.Point32 getCenter() {
        return new Services.Point32(position);
    }

    /** @return the frame's normal (its z axis) */
    public Services.Vector3d getNormal() {
        Vector3d v = getZAxis();
        return new Services.Vector3d(v.x, v.y, v.z);
    }

    /**
     * @param other another frame
     * @param angleTolerance the largest angle between the two normals, in radians
     * @param distanceTolerance the largest distance of the other frame's origin from this frame's plane
     * @return whether the two frames' xy planes are the same plane (within the tolerances)
     */
    public boolean isCoplanar(Mesh other, double angleTolerance, double distanceTolerance) {
        if (other == null) {
            return false;
        }
        Vector3d n = getNormal();
        Vector3d m = other.getNormal();
        // The absolute value makes opposite normals count as parallel.
        double cos = Math.abs(n.dot(m));
        // Rounding can put cos just above 1, where acos gives NaN and NaN > tolerance is false.
        if (Math.acos(Math.min(1.0D, cos)) > angleTolerance) {
            return false;
        }
        Vector3d d = new Vector3d(other.position.x - position.x, other.position.y - position.y,
                other.position.z - position.z);
        // Measured along this frame's normal only, so swapping the two frames can change the
        // result.
        return Math.abs(d.dot(n)) <= distanceTolerance;
    }

    // --- the frame as a plane and its normal axis (LayoutBuilder2's shape search) ---

    /**
     * Turns the frame so that its z axis lies along {@code axis}.
     *
     * @param unit whether the axis is taken as a direction only (otherwise its length is kept, see {@link #getLength})
     */
    public void setAxis(geometry.Line axis, boolean unit) {
        Vector3d z = new Vector3d(axis.getX(), axis.getY(), axis.getZ());
        // With unit true the stored length keeps its earlier value.
        if (!unit) {
            length = z.length();
        }
        setOrientation(z, null, false, false);
    }

    /** Turns the frame as {@link #setAxis(geometry.Line, boolean)} does, from a float axis. */
    public void setAxis(org.jogamp.vecmath.Tuple3f axis, boolean unit) {
        setAxis(new geometry.Vector3d(axis.x, axis.y, axis.z), unit);
    }

    /** @return the frame's z axis, a unit vector of the world */
    public geometry.Vector3d getAxis() {
        return new geometry.Vector3d(getZAxis());
    }

    /** @return the x coordinate, in the frame, of the world point (x, y, z) */
    public double localX(double x, double y, double z) {
        return toLocal(new Vector3d(x, y, z)).x;
    }

    /** @return the y coordinate, in the frame, of the world point (x, y, z) */
    public double localY(double x, double y, double z) {
        return toLocal(new Vector3d(x, y, z)).y;
    }

    /** @return the z coordinate (the height above the frame's plane) of the world point (x, y, z) */
    public double localZ(double x, double y, double z) {
        return toLocal(new Vector3d(x, y, z)).z;
    }

    /** @return the x coordinate, in the frame, of a world point (a {@link Tuple3d}) */
    public double localXOf(geometry.Coordinate p) {
        // p must be a Tuple3d at run time or the cast throws ClassCastException.
        return toLocal((Tuple3d) p).x;
    }

    public double localYOf(Tuple3d p) {
        return toLocal(p).y;
    }

    public double localZOf(Tuple3d p) {
        return toLocal(p).z;
    }

    /** @return the world point of the frame's local point (x, y, z) */
    public geometry.Vector3 toWorldPoint(double x, double y, double z) {
        return new geometry.Vector3(toWorld(x, y, z));
    }

    /** @return the world vector of the frame's local vector (x, y, z) */
    public geometry.Vector3d toWorldVector(double x, double y, double z) {
        return new geometry.Vector3d(vector(x, y, z));
    }

    /** @return the frame's forward axis (a copy) */
    public e.Matrix3 getRotation() {
        return new e.Matrix3(getPrimaryAxis());
    }

    /** @return the frame's up axis (a copy) */
    public e.Matrix3 getScale() {
        return new e.Matrix3(getSecondaryAxis());
    }

    /** @return the frame's origin */
    public org.jogamp.vecmath.Point3f getTranslation() {
        // The local origin maps to the position itself.
        Services.Point32 p = toWorld(new org.jogamp.vecmath.Point3f());
        return new org.jogamp.vecmath.Point3f(p);
    }

    public void setTranslation(org.jogamp.vecmath.Tuple3f p) {
        setOrigin(p);
    }

    /** @return the frame's local coordinates of the world vector (x, y, z) */
    public Services.Vector3d toLocal(double x, double y, double z) {
        // Treats (x, y, z) as a vector: unlike toLocal(Tuple3d), the position is not subtracted.
        Vector3d v = new Vector3d(x, y, z);
        Matrix3d inverse = new Matrix3d();
        inverse.transpose(rotation);
        inverse.transform(v);
        return new Services.Vector3d(v.x, v.y, v.z);
    }

    /** A frame placed and turned as the pose {@code pose}. */
    public Mesh(geometry.Account pose) {
        // length stays 0.
        pose.getRotationScale(rotation);
        position.set(pose.m03, pose.m13, pose.m23);
    }

    /** @return the frame as a pose: its rotation and origin */
    public geometry.Account toAccount() {
        geometry.Account pose = new geometry.Account();
        pose.set(rotation, new Vector3d(position), 1.0D);
        return pose;
    }

    /** @return the frame as text: its origin, then its x, y and z axes, twelve numbers split by blanks */
    public String format() {
        // Axes are written column by column. Double's default text reads back to the same value in
        // parse. length is not written.
        StringBuilder text = new StringBuilder(position.x + " " + position.y + " " + position.z);
        for (int c = 0; c < 3; c++) {
            for (int r = 0; r < 3; r++) {
                text.append(' ').append(rotation.getElement(r, c));
            }
        }
        return text.toString();
    }

    /** Takes the frame back from its {@link #format()} text; text of another form leaves it unchanged. */
    public void parse(String text) {
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 12) {
            return;
        }
        // Every number is read before any field is set, so a bad number throws
        // NumberFormatException with the frame unchanged.
        double[] v = new double[12];
        for (int i = 0; i < 12; i++) {
            v[i] = Double.parseDouble(parts[i]);
        }
        position.set(v[0], v[1], v[2]);
        for (int c = 0; c < 3; c++) {
            for (int r = 0; r < 3; r++) {
                // Matches format's order: column 1, row 2 (the y axis's z part) is v[8].
                rotation.setElement(r, c, v[3 + 3 * c + r]);
            }
        }
    }

    /** @return a frame at {@code origin} whose z axis is {@code normal}, its x axis kept as near this one's */
    public Mesh alignTo(Tuple3d origin, Tuple3d normal) {
        Vector3d z = new Vector3d(normal);
        z.normalize();
        Vector3d x = new Vector3d(axis(0));
        // Removes x's part along z, leaving it in the new plane.
        x.scaleAdd(-x.dot(z), z, x);
        if (x.lengthSquared() < 1e-12) {
            // Taken when this x axis lies along the normal.
            x = new Vector3d(axis(1));
            x.scaleAdd(-x.dot(z), z, x);
        }
        Vector3d y = new Vector3d();
        y.cross(z, x);
        // The copy keeps this frame's length.
        Mesh aligned = new Mesh(this);
        aligned.setOrigin(origin);
        aligned.setAxes(x, y, false, false);
        return aligned;
    }
}
