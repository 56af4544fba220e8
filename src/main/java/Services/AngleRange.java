package Services;

/**
 * A pair of values (a screen position, two half extents) under the name some files use for it: a
 * {@link geometry.AngleRange}.
 */
public class AngleRange extends geometry.AngleRange {

    private static final long serialVersionUID = 1L;

    /**
     * Passes both values unchanged to the geometry.AngleRange constructor, x first.
     */
    public AngleRange(double x, double y) {
        super(x, y);
    }
}
