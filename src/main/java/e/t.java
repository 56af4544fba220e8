package e;

/**
 * A point of the screen with double coordinates under the short name some files use for it: a
 * {@link geometry.Point22}.
 */
public class t extends geometry.Point22 {

    private static final long serialVersionUID = 1L;

    public t(double x, double y) {
        super(x, y);
    }
}
