package unnamed;

/**
 * A box shape of a package: a frame and the half sizes of the box along the frame's axes, centred on its origin.
 */
public class BoxShapeBase extends ActiveState {

    private final Mesh frame;
    private final double hx;
    private final double hy;
    private final double hz;

    protected BoxShapeBase(Mesh frame, PackageBase pkg, double hx, double hy, double hz) {
        super(null, pkg);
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
        return Math.abs(frame.localX(x, y, z)) <= hx && Math.abs(frame.localY(x, y, z)) <= hy
                && Math.abs(frame.localZ(x, y, z)) <= hz;
    }
}
