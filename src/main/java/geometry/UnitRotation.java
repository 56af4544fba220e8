package geometry;

/** A rotation in the plane as the unit vector (cos, sin) of its angle. */
public class UnitRotation extends org.jogamp.vecmath.Vector2d {

    private static final long serialVersionUID = 1L;

    public UnitRotation(double cos, double sin) {
        // Nothing normalises the pair; pass the cosine and sine of one angle, so (0, 1) stands for
        // 90 degrees.
        super(cos, sin);
    }

    public UnitRotation(UnitRotation other) {
        super(other);
    }
}
