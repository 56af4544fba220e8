package Services;

/** A grid size under the name some files use for it: a {@link geometry.GridSize}. */
public class GridSize extends geometry.GridSize {

    private static final long serialVersionUID = 1L;

    /**
     * Integer sizes along x then y, passed unchanged to geometry.GridSize.
     */
    public GridSize(int x, int y) {
        super(x, y);
    }
}
