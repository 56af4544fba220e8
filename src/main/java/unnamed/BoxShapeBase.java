package unnamed;

/**
 * A box shape of a package: a frame and the half sizes of the box along the frame's axes, centred on its origin.
 */
public class BoxShapeBase extends ActiveState {

    private Mesh frame;
    private double hx;
    private double hy;
    private double hz;

    protected BoxShapeBase(Mesh frame, PackageBase pkg, double hx, double hy, double hz) {
        super(null, pkg);
        // A copy, so later changes to the caller's mesh do not move the box.
        this.frame = new Mesh(frame);
        this.hx = hx;
        this.hy = hy;
        this.hz = hz;
    }

    public static BoxShapeBase create(Mesh frame, PackageBase pkg, double hx, double hy, double hz) {
        return new BoxShapeBase(frame, pkg, hx, hy, hz);
    }

    /** @return whether the world point (x, y, z) lies in the box */
    public boolean contains(double x, double y, double z) {
        // Bounds are inclusive: a point on a face counts as inside.
        return Math.abs(frame.localX(x, y, z)) <= hx && Math.abs(frame.localY(x, y, z)) <= hy
                && Math.abs(frame.localZ(x, y, z)) <= hz;
    }

    /** A box of full sizes w x d x h in {@code frame}; the placement, name and axes are not kept. */
    public static BoxShapeBase create(Mesh frame, PackageBase pkg, double w, double d, double h, String name,
            TransformNode placement, boolean notify, boolean select, geometry.Plane axisA, geometry.Plane axisB,
            geometry.Plane axisC) {
        // Full sizes are halved: 4 x 2 x 1 gives half sizes 2, 1 and 0.5.
        return new BoxShapeBase(frame, pkg, 0.5 * w, 0.5 * d, 0.5 * h);
    }

    public Mesh getFrame() {
        return frame;
    }

    /** @return the box's full size along its first axis ({@code scaled} is not used) */
    public double getWidth(boolean scaled) {
        return 2 * hx;
    }

    public double getDepth(boolean scaled) {
        return 2 * hy;
    }

    public double getHeight(boolean scaled) {
        return 2 * hz;
    }

    public boolean isSized() {
        return hx > 0 && hy > 0 && hz > 0;
    }

    /** Sets the box to the corners (x0, y0, z0) and (x1, y1, z1) of {@code frame}, centred on its origin. */
    public void setBounds(Mesh frame, double x0, double y0, double z0, double x1, double y1, double z1) {
        this.frame = new Mesh(frame);
        // The origin moves to the middle of the two corners: x0 = 0 and x1 = 4 give centre x 2 and
        // half size 2.
        this.frame.setOrigin(frame.toWorld(0.5 * (x0 + x1), 0.5 * (y0 + y1), 0.5 * (z0 + z1)));
        // The absolute value lets the corners come in either order.
        hx = 0.5 * Math.abs(x1 - x0);
        hy = 0.5 * Math.abs(y1 - y0);
        hz = 0.5 * Math.abs(z1 - z0);
    }

    private boolean[] openSides = new boolean[6];

    /** @param openSides which of the six sides (-x, +x, -y, +y, -z, +z) are left open, not drawn */
    public void setOpenSides(boolean[] openSides) {
        // Cloned so the caller's array cannot change the sides later; it needs six entries or
        // isOpen throws.
        this.openSides = openSides.clone();
    }

    /** @return whether side {@code side} (-x, +x, -y, +y, -z, +z) is left open */
    public boolean isOpen(int side) {
        return openSides[side];
    }
}
