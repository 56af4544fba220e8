package geometry;

/**
 * A cell of an image grid: a column (x) and a row (y) in whole pixels (a vecmath
 * {@link org.jogamp.vecmath.Point2i}).
 */
public class GridSize extends org.jogamp.vecmath.Point2i {

    private static final long serialVersionUID = 1L;

    public GridSize(int x, int y) {
        // The column comes first, then the row, both in whole pixels.
        super(x, y);
    }
}
