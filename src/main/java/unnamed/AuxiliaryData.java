package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * An axis-aligned box that grows to hold the points and boxes it is extended with: the bounds the views locate
 * targets by. A new box is empty (not valid) until a point is added.
 */
public class AuxiliaryData {

    /**
     * An empty box has its minimum at +infinity and its maximum at -infinity. The first point then
     * sets both bounds, and min <= max holds only once a point is in.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double minZ = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private double maxZ = Double.NEGATIVE_INFINITY;

    /**
     * @return whether the box is there and holds at least one point
     */
    public static boolean isValid(AuxiliaryData box) {
        // Testing x alone is enough, because extend always sets all three axes together.
        return box != null && box.minX <= box.maxX;
    }

    /**
     * Grows the box to hold the point (null is ignored).
     */
    public void extend(Tuple3d p) {
        if (p == null) {
            return;
        }
        // A NaN coordinate passes through Math.min and Math.max as NaN. A NaN in x makes the box
        // invalid.
        minX = Math.min(minX, p.x);
        minY = Math.min(minY, p.y);
        minZ = Math.min(minZ, p.z);
        maxX = Math.max(maxX, p.x);
        maxY = Math.max(maxY, p.y);
        maxZ = Math.max(maxZ, p.z);
    }

    /**
     * Grows the box to hold another one (an empty one is ignored).
     */
    public void union(AuxiliaryData other) {
        if (isValid(other)) {
            // Adding the other box's two extreme corners is enough: every point of it lies between
            // them.
            extend(new AppContext6.Point3(other.minX, other.minY, other.minZ));
            extend(new AppContext6.Point3(other.maxX, other.maxY, other.maxZ));
        }
    }

    /**
     * @return the centre of the box (the origin when it is empty)
     */
    public AppContext6.Point3 getCenter() {
        if (!isValid(this)) {
            // An empty box's centre would be NaN, since +infinity plus -infinity is NaN, so the
            // origin is returned instead.
            return new AppContext6.Point3();
        }
        return new AppContext6.Point3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    /** @return the centre of the box */
    public geometry.Vector3 getPosition() {
        return new geometry.Vector3(getCenter());
    }

    /** @return the distance of the point from the centre of the box */
    public double distanceTo(double x, double y, double z) {
        return getCenter().distance(new org.jogamp.vecmath.Point3d(x, y, z));
    }

    public void setSource(int source) {
    }

    /** Grows the box to hold the records' points. */
    public void setRecords(java.util.List<? extends LineRecord> records) {
        for (LineRecord r : records) {
            extend(new org.jogamp.vecmath.Point3d(r.getX(), r.getY(), r.getZ()));
        }
    }

    /** Moves the box so that its centre is at the point; an empty box becomes that point. */
    public void setPosition(double x, double y, double z) {
        // An empty box has no centre to shift, so it becomes the single point instead.
        if (!isValid(this)) {
            extend(new org.jogamp.vecmath.Point3d(x, y, z));
            return;
        }
        AppContext6.Point3 c = getCenter();
        // Both bounds of each axis move by the same offset, so the size is kept. Moving a centre
        // of 1 to 4 moves both bounds by 3.
        minX += x - c.x;
        maxX += x - c.x;
        minY += y - c.y;
        maxY += y - c.y;
        minZ += z - c.z;
        maxZ += z - c.z;
    }

    private final geometry.Vector3 orientation = new geometry.Vector3();

    /** @return the rotation of what the box holds about its axes (radians) */
    public geometry.Vector3 getOrientation() {
        return orientation;
    }

    /** @return whether the box holds at least one point */
    public boolean isValid() {
        return isValid(this);
    }

    /**
     * @return the box, in {@code reference}'s coordinates, that holds the width x height rectangle centred on
     *     {@code frame}'s origin and its foot on the reference's plane, or null when a frame is missing
     */
    public static AuxiliaryData create(Mesh frame, Mesh reference, double width, double height) {
        if (frame == null || reference == null) {
            return null;
        }
        AuxiliaryData box = new AuxiliaryData();
        // Each corner is added twice, once as it is and once dropped to z = 0, so the box reaches
        // down to the reference's plane.
        for (Services.Point32 corner : frame.getCorners(0.0D, 0.0D, 0.0D, width, height)) {
            Services.Vector3 local = reference.toLocal(new org.jogamp.vecmath.Point3d(corner));
            box.extend(local);
            local.z = 0.0D;
            box.extend(local);
        }
        return box;
    }

    /** @return whether the box is there, holds a point and all its bounds are finite numbers */
    public static boolean isUsable(AuxiliaryData box) {
        // The bounds are summed: an infinity or a NaN in any of them makes the sum not finite.
        return isValid(box) && Double.isFinite(box.minX + box.minY + box.minZ + box.maxX + box.maxY + box.maxZ);
    }

    /** Grows the box to hold the point (null is ignored). */
    public void include(org.jogamp.vecmath.Tuple3f p) {
        if (p != null) {
            extend(new org.jogamp.vecmath.Point3d(p.x, p.y, p.z));
        }
    }

    /** Grows the box to hold the point (null is ignored). */
    public void include(Tuple3d p) {
        extend(p);
    }

    /** Grows the box to hold the point (null is ignored). */
    public void add(Tuple3d p) {
        extend(p);
    }

    /** @return whether the box holds a point */
    public boolean hasPoints() {
        return isValid(this);
    }

    /** @return the box's extent along x (0 when it is empty) */
    public double getSizeX() {
        // An empty box gives 0 here, not -infinity minus +infinity.
        return isValid(this) ? maxX - minX : 0.0D;
    }

    /** @return the box's extent along y (0 when it is empty) */
    public double getSizeY() {
        return isValid(this) ? maxY - minY : 0.0D;
    }

    /** @return the box's extent along z (0 when it is empty) */
    public double getSizeZ() {
        return isValid(this) ? maxZ - minZ : 0.0D;
    }

    /** @see #getSizeX() */
    public double getExtentX() {
        return getSizeX();
    }

    /** @see #getSizeY() */
    public double getExtentY() {
        return getSizeY();
    }

    /** @see #getSizeZ() */
    public double getExtentZ() {
        return getSizeZ();
    }

    /** Makes the box the same as {@code other} (empty when it is null). */
    public void setFrom(AuxiliaryData other) {
        boolean valid = isValid(other);
        // Copying a null or invalid box resets this one to empty instead of taking its bounds.
        minX = valid ? other.minX : Double.POSITIVE_INFINITY;
        minY = valid ? other.minY : Double.POSITIVE_INFINITY;
        minZ = valid ? other.minZ : Double.POSITIVE_INFINITY;
        maxX = valid ? other.maxX : Double.NEGATIVE_INFINITY;
        maxY = valid ? other.maxY : Double.NEGATIVE_INFINITY;
        maxZ = valid ? other.maxZ : Double.NEGATIVE_INFINITY;
    }

    /** @return whether the two boxes meet (their faces included) */
    public boolean intersects(AuxiliaryData other) {
        // Intervals are closed, so boxes that share only a face count as meeting. An empty box
        // meets nothing.
        return isValid(this) && isValid(other) && minX <= other.maxX && other.minX <= maxX && minY <= other.maxY
                && other.minY <= maxY && minZ <= other.maxZ && other.minZ <= maxZ;
    }

    /** @return whether the point lies in the box (its faces included) */
    public boolean contains(Tuple3d p) {
        // No validity test is needed: an empty box's bounds make every comparison fail.
        return p != null && p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY && p.z >= minZ && p.z <= maxZ;
    }

    /** @return the lowest corner of the box */
    public Services.Vector3 getMin() {
        // An empty box gives infinite coordinates here, not zeros.
        return new Services.Vector3(minX, minY, minZ);
    }

    /** @return the highest corner of the box */
    public Services.Vector3 getMax() {
        return new Services.Vector3(maxX, maxY, maxZ);
    }

    /** @return half the box's extent along x (0 when it is empty) */
    public double getHalfWidth() {
        return isValid(this) ? (maxX - minX) / 2.0D : 0.0D;
    }

    /** @return half the box's extent along y (0 when it is empty) */
    public double getHalfHeight() {
        return isValid(this) ? (maxY - minY) / 2.0D : 0.0D;
    }

    /**
     * @param local the frame of a rectangle centred on its origin
     * @param reference the frame the box is given in
     * @param width the rectangle's width (along the local x axis)
     * @param height the rectangle's height (along the local y axis)
     * @return the box, in the reference frame's coordinates, around the rectangle's corners (null without frames)
     */
    public static AuxiliaryData fromFrame(Mesh local, Mesh reference, double width, double height) {
        if (local == null || reference == null) {
            return null;
        }
        AuxiliaryData box = new AuxiliaryData();
        for (Services.Point32 corner : local.getCorners(0.0D, 0.0D, 0.0D, width, height)) {
            // Unlike create, the corners are not dropped to z = 0, so the box spans only the
            // rectangle.
            box.include(reference.toLocal(corner));
        }
        return box;
    }

    /**
     * How a surface lies to the box: {@link Containment#PARTIALLY} when it passes through it, else
     * {@link Containment#EXCLUDED}.
     *
     * @param surface the surface (a plane through three points is told apart by the side each corner lies on)
     * @param indices the triangles the surface's face is made of (the plane is taken whole)
     * @param frame the frame the box is given in, or null for the world
     */
    public Containment classify(Sampler surface, java.util.List<Integer> indices, Mesh frame) {
        // With no usable surface or an empty box, nothing can be crossed.
        if (surface == null || !surface.isValid() || !isValid(this)) {
            return Containment.EXCLUDED;
        }
        boolean below = false;
        boolean above = false;
        for (int c = 0; c < 8; c++) {
            // Bits 0, 1 and 2 of c pick min or max on x, y and z, giving all eight corners. For
            // example, c = 5 is (maxX, minY, maxZ).
            Tuple3d corner = new org.jogamp.vecmath.Point3d((c & 1) == 0 ? minX : maxX, (c & 2) == 0 ? minY : maxY,
                    (c & 4) == 0 ? minZ : maxZ);
            if (frame != null) {
                // Corners are moved into world coordinates before they are tested against the
                // surface.
                corner = frame.toWorld(corner.x, corner.y, corner.z);
            }
            double side;
            if (surface instanceof PlaneSurface) {
                PlaneSurface plane = (PlaneSurface) surface;
                org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d(corner);
                d.sub(plane.getOrigin());
                // Offset from the plane's origin dotted with the normal. Only the sign is used, so
                // the normal need not be unit length.
                side = d.dot(plane.getNormal());
            } else {
                side = surface.distance(corner.x, corner.y, corner.z);
            }
            // A corner within 1e-9 of the surface counts as touching, so PARTIALLY is returned at
            // once.
            if (Math.abs(side) < 1e-9) {
                return Containment.PARTIALLY;
            }
            below |= side < 0;
            above |= side > 0;
        }
        // Corners on both sides mean the surface passes through the box; all on one side means it
        // misses.
        return below && above ? Containment.PARTIALLY : Containment.EXCLUDED;
    }
    /** @return the eight corners of the box (none when it is not valid) */
    public java.util.List<geometry.Vertex> getCorners() {
        java.util.List<geometry.Vertex> corners = new java.util.ArrayList<>();
        if (isValid(this)) {
            for (int i = 0; i < 8; i++) {
                corners.add(new geometry.Vertex((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY,
                        (i & 4) == 0 ? minZ : maxZ));
            }
        }
        return corners;
    }

    /** @return whether the box is there and holds a point */
    public static boolean exists(AuxiliaryData box) {
        return isValid(box);
    }

    /** @return a copy of the box (an empty box for none) */
    public static AuxiliaryData load(AuxiliaryData box) {
        // Built through union, so copying a null or empty box gives an empty one.
        AuxiliaryData copy = new AuxiliaryData();
        copy.union(box);
        return copy;
    }

    /** @return the centre of the box */
    public geometry.Vector3 getBounds() {
        return new geometry.Vector3(getCenter());
    }

    /** @return the largest extent of the box */
    public double getDensity() {
        return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
    }

    /** Makes the box the point {@code center}; {@link #setHalfSize} then grows it into a cube around it. */
    public void setBounds(geometry.Vector3 center) {
        // The size is 0 after this, so getCenter returns exactly center.
        minX = maxX = center.x;
        minY = maxY = center.y;
        minZ = maxZ = center.z;
    }

    /** Makes the box the cube of half side {@code half} around its centre. */
    public void setHalfSize(double half) {
        // The centre is read before the bounds change. An empty box is centred on the origin.
        AppContext6.Point3 c = getCenter();
        minX = c.x - half;
        maxX = c.x + half;
        minY = c.y - half;
        maxY = c.y + half;
        minZ = c.z - half;
        maxZ = c.z + half;
    }

    @Override
    public String toString() {
        return "[" + minX + ", " + minY + ", " + minZ + "] - [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }

    /** @return whether the box is there and holds a point (as {@link #isValid(AuxiliaryData)}) */
    public static boolean isPresent(AuxiliaryData box) {
        return isValid(box);
    }

    /** @return the length of the box's diagonal */
    public double getSize() {
        // The diagonal's length: a 3 x 4 x 0 box gives 5.
        return Math.sqrt(getSizeX() * getSizeX() + getSizeY() * getSizeY() + getSizeZ() * getSizeZ());
    }

    /** Scales the box around its centre. */
    public void setScale(double scale) {
        // An empty box is left as it is.
        if (!isValid()) {
            return;
        }
        // The centre is taken before any bound moves. A scale of 2 around centre 5 turns bounds
        // 4..6 into 3..7.
        double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2, cz = (minZ + maxZ) / 2;
        minX = cx + (minX - cx) * scale;
        maxX = cx + (maxX - cx) * scale;
        minY = cy + (minY - cy) * scale;
        maxY = cy + (maxY - cy) * scale;
        minZ = cz + (minZ - cz) * scale;
        maxZ = cz + (maxZ - cz) * scale;
    }

    /** Grows the box to hold the point (x, y, z). */
    public void extend(double x, double y, double z) {
        extend(new org.jogamp.vecmath.Point3d(x, y, z));
    }

    /** @return the box's size along x */
    public double getX() {
        return getSizeX();
    }

    public double getY() {
        return getSizeY();
    }

    public double getZ() {
        return getSizeZ();
    }
}
