package unnamed;

/**
 * Global switches read by the scene code. While the program runs normally {@link #isActive()} is false and
 * {@link #isChecked()} is true.
 */
public class Flags {

    /**
     * Only update changes active; nothing here changes checked.
     */
    private static boolean active = false;
    private static boolean checked = true;

    /**
     * @return false while the program runs normally
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * @return true while the program runs normally
     */
    public static boolean isChecked() {
        return checked;
    }

    /**
     * @param value the new value of {@link #isActive()}
     */
    public static void update(boolean value) {
        active = value;
    }

    /** @return false while the program runs normally (the loops of the scene items then check before each step) */
    public static boolean flowFlag() {
        return active;
    }

    /** @return true while the program runs normally */
    public static boolean altFlowFlag() {
        return checked;
    }

    /**
     * Works out how two paired faces stand to each other.
     *
     * @return the distance between the faces' centres (CENTER_X..Z: the second's centre in the first's reference
     *     frame), the angle between their normals in degrees (under DIR_Z_Z) and the sizes of both (WIDTH, HEIGHT
     *     of the first, DEPTH the second's width); null when a face has no frame
     */
    public static PropertyMap buildPairInfo(Mesh reference, Mesh partnerReference, Mesh local, Mesh partnerLocal,
            double width, double height, double partnerWidth, double partnerHeight, PackageBase packageBase) {
        if (local == null || partnerLocal == null) {
            return null;
        }
        PropertyMap info = new PropertyMap();
        // Only the two local frames are required; a missing reference falls back to the first
        // face's own frame.
        Mesh frame = reference != null ? reference : local;
        // Both origins are taken into the same frame, so the centre entries are the second minus
        // the first along that frame's axes.
        Services.Vector3 a = frame.toLocal(local.getOrigin());
        Services.Vector3 b = frame.toLocal(partnerLocal.getOrigin());
        info.put(CenterField.CENTER_X, Double.valueOf(b.x - a.x));
        info.put(CenterField.CENTER_Y, Double.valueOf(b.y - a.y));
        info.put(CenterField.CENTER_Z, Double.valueOf(b.z - a.z));
        // The dot of two unit normals can come out just above 1 through rounding, and acos would
        // then give NaN. Clamping turns 1.0000000002 into 1, giving 0 degrees; normals at right
        // angles give 90.
        double cos = Math.max(-1.0D, Math.min(1.0D, local.getNormal().dot(partnerLocal.getNormal())));
        info.put(ShapeParam.DIR_Z_Z, Double.valueOf(Math.toDegrees(Math.acos(cos))));
        info.put(ShapeParam.WIDTH, Double.valueOf(width));
        info.put(ShapeParam.HEIGHT, Double.valueOf(height));
        // DEPTH holds the partner's width, not a depth.
        info.put(ShapeParam.DEPTH, Double.valueOf(partnerWidth));
        return info;
    }

    /**
     * Fits a rectangle to an image of its plane: the image is taken as lying in {@code imageFrame}'s xy plane,
     * centred on its origin, x to the right and y up, {@code pixelSize} metres a pixel. The pixels brighter than
     * {@code threshold} (0 to 1) inside the outer window and outside the inner one, both centred on the rectangle,
     * are found; the rectangle's centre moves to their centroid and its corners are laid out anew.
     *
     * @param points set to the rectangle's four new corners
     * @param offset the distance of the corners from the image plane, along its normal
     * @param outer the outer window's half extents (metres)
     * @param inner the inner window's half extents, or null for none
     * @return whether bright pixels were found and the rectangle moved
     */
    public static boolean fitImage(java.awt.image.BufferedImage image, double pixelSize, Mesh imageFrame,
            double threshold, Mesh frame, java.util.List<Services.Point32> points, double width, double height,
            double offset, geometry.AngleRange outer, geometry.AngleRange inner) {
        // Bad input returns false before the frame or the points are touched.
        if (image == null || pixelSize <= 0 || imageFrame == null || frame == null || points == null) {
            return false;
        }
        // Only x and y of the centre are used, because the windows are tested in the image plane.
        Services.Vector3 center = imageFrame.toLocal(frame.getOrigin());
        return moveToBright(image, pixelSize, imageFrame, threshold, frame, points, width, height, offset, (x, y) -> {
            double dx = Math.abs(x - center.x);
            double dy = Math.abs(y - center.y);
            // Inside the outer window means both offsets are within it; outside the inner means
            // either offset is at or past it. With inner (1, 1), a pixel at offset (0.5, 2) is
            // kept if it is inside the outer window.
            return (outer == null || dx <= outer.x && dy <= outer.y) && (inner == null || dx >= inner.x
                    || dy >= inner.y);
        });
    }

    /**
     * Fits a rectangle to an image of its plane as {@link #fitImage} does, taking the bright pixels whose place in
     * the world passes {@code test} (no windows).
     */
    public static boolean fitToImage(java.awt.image.BufferedImage image, double pixelSize, Mesh imageFrame, Mesh frame,
            java.util.List<Services.Point32> points, double width, double height, double offset,
            java.util.function.Predicate<Services.Vector3> test) {
        if (image == null || pixelSize <= 0 || imageFrame == null || frame == null || points == null) {
            return false;
        }
        // The threshold comes from the shared setting, not a parameter. Each pixel is tested by
        // its world position at height 0 on the image plane.
        return moveToBright(image, pixelSize, imageFrame, ConfigHolder2.imageThreshold, frame, points, width, height,
                offset, (x, y) -> test.test(imageFrame.toWorld(x, y, 0.0D)));
    }

    /**
     * Moves the rectangle's centre to the centroid of the image's pixels brighter than {@code threshold} that
     * {@code keep} takes (by their place (x, y) in the image plane) and lays its corners out anew.
     */
    private static boolean moveToBright(java.awt.image.BufferedImage image, double pixelSize, Mesh imageFrame,
            double threshold, Mesh frame, java.util.List<Services.Point32> points, double width, double height,
            double offset, java.util.function.BiPredicate<Double, Double> keep) {
        double sumX = 0;
        double sumY = 0;
        int count = 0;
        int w = image.getWidth();
        int h = image.getHeight();
        for (int row = 0; row < h; row++) {
            // Pixel centres, with y up: for h = 4 the rows give y of 1.5, 0.5, -0.5 and -1.5
            // pixels, so row 0 is the top.
            double y = (h / 2.0D - row - 0.5D) * pixelSize;
            for (int col = 0; col < w; col++) {
                // For w = 4 the columns give x of -1.5, -0.5, 0.5 and 1.5 pixels.
                double x = (col + 0.5D - w / 2.0D) * pixelSize;
                // Placement is tested first, so excluded pixels are never read.
                if (!keep.test(x, y)) {
                    continue;
                }
                int rgb = image.getRGB(col, row);
                // Weighted sum of red, green and blue, scaled to 0..1. Alpha is ignored: pure
                // white gives 1, and a transparent pixel counts by its colour.
                double luminance = (0.299D * (rgb >> 16 & 0xff) + 0.587D * (rgb >> 8 & 0xff) + 0.114D * (rgb & 0xff))
                        / 255.0D;
                // Strictly above, so a threshold of 1 keeps nothing.
                if (luminance > threshold) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        // With no bright pixel, the frame and the points stay as they were.
        if (count == 0) {
            return false;
        }
        // The origin is set first because the new corners are read from the moved frame. The
        // offset lifts the origin along the image normal.
        frame.setOrigin(imageFrame.toWorld(sumX / count, sumY / count, offset));
        // The caller's list is refilled in place.
        points.clear();
        points.addAll(frame.getCorners(0.0D, 0.0D, 0.0D, width, height));
        return true;
    }

    /**
     * Turns points from one plane onto another: about {@code origin}, by the rotation that takes {@code from} onto
     * {@code to}, then shifted by {@code offset} along {@code to}. A quad's first two edges are then scaled to the
     * given lengths (when they are above 0), about the quad's first corner.
     */
    public static void projectPoints(org.jogamp.vecmath.Vector3d from, org.jogamp.vecmath.Tuple3d origin,
            org.jogamp.vecmath.Vector3d to, java.util.List<Services.Point32> points, double edge1, double edge2,
            double offset) {
        if (from == null || to == null || origin == null || points == null) {
            return;
        }
        // Copies, so normalising leaves the caller's vectors unchanged.
        org.jogamp.vecmath.Vector3d a = new org.jogamp.vecmath.Vector3d(from);
        org.jogamp.vecmath.Vector3d b = new org.jogamp.vecmath.Vector3d(to);
        a.normalize();
        b.normalize();
        org.jogamp.vecmath.Vector3d axis = new org.jogamp.vecmath.Vector3d();
        axis.cross(a, b);
        // atan2 of sine and cosine stays accurate near 0 and 180 degrees, where acos of the dot
        // loses precision.
        double angle = Math.atan2(axis.length(), a.dot(b));
        org.jogamp.vecmath.Matrix3d rotation = new org.jogamp.vecmath.Matrix3d();
        // A cross product of near-zero length means the normals are parallel (identity) or
        // opposite.
        if (axis.lengthSquared() < 1e-18) {
            rotation.setIdentity();
            if (a.dot(b) < 0) {
                // For opposite normals, any axis at right angles works. x is crossed unless a lies
                // close to x, in which case y is used, so the cross is never near zero.
                axis.cross(a, Math.abs(a.x) < 0.9D ? new org.jogamp.vecmath.Vector3d(1.0D, 0.0D, 0.0D)
                        : new org.jogamp.vecmath.Vector3d(0.0D, 1.0D, 0.0D));
                axis.normalize();
                rotation.set(new org.jogamp.vecmath.AxisAngle4d(axis, Math.PI));
            }
        } else {
            axis.normalize();
            rotation.set(new org.jogamp.vecmath.AxisAngle4d(axis, angle));
        }
        for (Services.Point32 p : points) {
            org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(p.x - origin.x, p.y - origin.y,
                    p.z - origin.z);
            rotation.transform(v);
            // The offset is taken along the normalised target, so it is in the points' own units.
            // The results are narrowed to float.
            p.set((float) (origin.x + v.x + b.x * offset), (float) (origin.y + v.y + b.y * offset),
                    (float) (origin.z + v.z + b.z * offset));
        }
        // Only a quad is resized, and only when both lengths are above 0.
        if (points.size() == 4 && edge1 > 0 && edge2 > 0) {
            Services.Point32 p0 = points.get(0);
            org.jogamp.vecmath.Vector3d u = new org.jogamp.vecmath.Vector3d(points.get(1).x - p0.x,
                    points.get(1).y - p0.y, points.get(1).z - p0.z);
            org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(points.get(2).x - points.get(1).x,
                    points.get(2).y - points.get(1).y, points.get(2).z - points.get(1).z);
            // Corners 1, 2 and 3 are rebuilt as a parallelogram from corner 0 with edges u and v,
            // so the old corner 3 is dropped. An edge of 4 that is asked to be 2 is halved.
            if (u.length() > 0 && v.length() > 0) {
                u.scale(edge1 / u.length());
                v.scale(edge2 / v.length());
                points.get(1).set((float) (p0.x + u.x), (float) (p0.y + u.y), (float) (p0.z + u.z));
                points.get(2).set((float) (p0.x + u.x + v.x), (float) (p0.y + u.y + v.y), (float) (p0.z + u.z + v.z));
                points.get(3).set((float) (p0.x + v.x), (float) (p0.y + v.y), (float) (p0.z + v.z));
            }
        }
    }

    /** @return the points moved by the transform (new points), or null when there are none */
    public static java.util.List<Services.Point32> transformPoints(java.util.List<?> points,
            org.jogamp.vecmath.Matrix4d transform) {
        if (points == null) {
            return null;
        }
        java.util.List<Services.Point32> moved = new java.util.ArrayList<>();
        for (Object o : points) {
            org.jogamp.vecmath.Point3d p;
            // Points are read as doubles, so the transform works at full precision.
            if (o instanceof org.jogamp.vecmath.Tuple3f) {
                org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) o;
                p = new org.jogamp.vecmath.Point3d(t.x, t.y, t.z);
            } else if (o instanceof org.jogamp.vecmath.Tuple3d) {
                p = new org.jogamp.vecmath.Point3d((org.jogamp.vecmath.Tuple3d) o);
            } else {
                // Entries that are neither float nor double tuples, nulls included, are skipped,
                // so the result can be shorter than the input.
                continue;
            }
            // A null transform only copies the points.
            if (transform != null) {
                transform.transform(p);
            }
            moved.add(new Services.Point32(p));
        }
        return moved;
    }

    /**
     * Builds the shapes of a rectangular face into a scene group: its face, its edges, its corner points and its
     * normal, in its frame ({@code frame}); with the guides its planned outline on the reference frame too.
     *
     * @return whether a shape was added
     */
    public static boolean buildScene(org.jogamp.java3d.BranchGroup group, Mesh reference, Mesh frame, double sizeX,
            double sizeY, double sizeZ, double guideX, double guideY, double guideZ, Canvas canvas,
            boolean showGuides, boolean showFaces, boolean showEdges, boolean showVertices, int displayMode,
            String label, boolean showNormals, boolean labels, boolean outline, boolean selected,
            java.awt.Color color, int activeVertex, String typeKey, int thickness) {
        if (group == null || frame == null) {
            return false;
        }
        SelectionState state = selected ? SelectionState.SELECTED : SelectionState.UNSELECTED;
        // Corners lie in the frame's own plane, centred on its origin; every part below is drawn
        // from them.
        java.util.List<Services.Point32> corners = frame.getCorners(0.0D, 0.0D, 0.0D, sizeX, sizeY);
        boolean added = false;
        if (showFaces) {
            org.jogamp.java3d.QuadArray quad = new org.jogamp.java3d.QuadArray(4,
                    org.jogamp.java3d.GeometryArray.COORDINATES);
            for (int i = 0; i < 4; i++) {
                quad.setCoordinate(i, corners.get(i));
            }
            group.addChild(new org.jogamp.java3d.Shape3D(quad,
                    Canvas.createAppearance(state, label, "", true, null, color, canvas, displayMode == 0)));
            added = true;
        }
        if (showEdges || outline) {
            group.addChild(outline(corners, Canvas.createAppearance(state, label, "", false, null, color, canvas,
                    false)));
            added = true;
        }
        if (showVertices) {
            org.jogamp.java3d.PointArray vertices = new org.jogamp.java3d.PointArray(4,
                    org.jogamp.java3d.GeometryArray.COORDINATES);
            for (int i = 0; i < 4; i++) {
                vertices.setCoordinate(i, corners.get(i));
            }
            org.jogamp.java3d.Appearance look = Canvas.createAppearance(state, label, "", false, null, color, canvas,
                    false);
            // The point size is 4 plus the thickness; a negative thickness counts as 0.
            look.setPointAttributes(new org.jogamp.java3d.PointAttributes(4.0F + Math.max(0, thickness), true));
            group.addChild(new org.jogamp.java3d.Shape3D(vertices, look));
            added = true;
        }
        if (showNormals) {
            Services.Vector3 from = frame.toWorld(0.0D, 0.0D, 0.0D);
            // The normal is a quarter of the longer side: a 2 by 1 face gets a normal 0.5 long.
            Services.Vector3 to = frame.toWorld(0.0D, 0.0D, 0.25D * Math.max(sizeX, sizeY));
            org.jogamp.java3d.LineArray normal = new org.jogamp.java3d.LineArray(2,
                    org.jogamp.java3d.GeometryArray.COORDINATES);
            normal.setCoordinate(0, new org.jogamp.vecmath.Point3d(from));
            normal.setCoordinate(1, new org.jogamp.vecmath.Point3d(to));
            group.addChild(new org.jogamp.java3d.Shape3D(normal, Canvas.createAppearance(state, label, "", false,
                    null, color, canvas, false)));
            added = true;
        }
        if (showGuides && reference != null) {
            // The guide is laid on the reference plane (height 0) under the frame's origin. It is
            // always cyan and drawn as unselected.
            Services.Vector3 center = reference.toLocal(frame.getOrigin());
            java.util.List<Services.Point32> planned = reference.getCorners(center.x, center.y, 0.0D, guideX, guideY);
            group.addChild(outline(planned, Canvas.createAppearance(SelectionState.UNSELECTED, label, "", true, null,
                    java.awt.Color.CYAN, canvas, false)));
            added = true;
        }
        // Returns false when every part is switched off, or when only guides are asked for and no
        // reference is given.
        return added;
    }

    private static org.jogamp.java3d.Shape3D outline(java.util.List<Services.Point32> corners,
            org.jogamp.java3d.Appearance look) {
        // One extra vertex repeats the first corner to close the loop, so four corners give five
        // vertices. At least one corner is needed.
        org.jogamp.java3d.LineStripArray strip = new org.jogamp.java3d.LineStripArray(corners.size() + 1,
                org.jogamp.java3d.GeometryArray.COORDINATES, new int[] {corners.size() + 1});
        for (int i = 0; i <= corners.size(); i++) {
            strip.setCoordinate(i, corners.get(i % corners.size()));
        }
        return new org.jogamp.java3d.Shape3D(strip, look);
    }
    /**
     * @param frame the frame, or null for the world
     * @param z the height of the rectangle above the frame's plane
     * @return the corners of the width x height rectangle centred on the frame's origin, as
     *     {@link Mesh#getCorners} orders them: (-,-), (+,-), (+,+), (-,+)
     */
    public static java.util.List<Services.Point32> rectangle(Mesh frame, double width, double height, double z) {
        return (frame != null ? frame : new Mesh()).getCorners(0.0D, 0.0D, z, width, height);
    }

    /** @return the first corner of a {@link #rectangle}, its top left (the top is the -y side) */
    public static Services.Point32 topLeft(java.util.List<Services.Point32> corners) {
        return corners.get(0);
    }

    public static Services.Point32 topRight(java.util.List<Services.Point32> corners) {
        return corners.get(1);
    }

    public static Services.Point32 bottomRight(java.util.List<Services.Point32> corners) {
        return corners.get(2);
    }

    public static Services.Point32 bottomLeft(java.util.List<Services.Point32> corners) {
        return corners.get(3);
    }

    /**
     * @param corners the corners of a rectangle, as {@link #rectangle} gives them
     * @param z the height of the corners above the frame
     * @return the frame the rectangle was laid out on: x along its first edge, y along its second, the origin
     *     {@code z} below its centre
     */
    public static Mesh fitFrame(java.util.List<Services.Point32> corners, double z) {
        Mesh frame = new Mesh();
        // The axes are set before the origin, because the origin is moved along the new z axis.
        frame.setAxes(Offsetter.difference(corners.get(1), corners.get(0)),
                Offsetter.difference(corners.get(2), corners.get(1)), false, false);
        // The origin is the midpoint of the diagonal from corner 0 to corner 2, moved z back along
        // the normal, which undoes the lift of rectangle.
        frame.setOrigin(Offsetter.offset(new Services.Vector3(Offsetter.midpoint(corners.get(0), corners.get(2))),
                frame.getAxisZ(), -z));
        return frame;
    }

    /** @return the obfuscator's token: none (null), the normal path */
    public static String token() {
        return null;
    }

    /** Draws the three axes of {@code frame} from its origin, {@code size} long, into the group. */
    public static void appendOutline(org.jogamp.java3d.Group group, Canvas canvas, Mesh frame, double size,
            int thickness, String key, java.awt.Color color, boolean selected, boolean hovered, String opacity) {
        Services.Vector3 o = frame.getOrigin();
        // One line is drawn per axis, each size long in the frame's units.
        for (Services.Vector3 end : new Services.Vector3[] {frame.toWorld(size, 0.0D, 0.0D),
                frame.toWorld(0.0D, size, 0.0D), frame.toWorld(0.0D, 0.0D, size)}) {
            Polylines.drawLine(group, o.x, o.y, o.z, end.x, end.y, end.z, color, key, false, thickness, true, canvas,
                    selected, hovered, false, opacity);
        }
    }
}
