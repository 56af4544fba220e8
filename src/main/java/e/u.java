package e;

/**
 * A point of the screen (the mouse) under the short name some files use for it: a {@link geometry.Point2}.
 */
public class u extends geometry.Point2 {

    private static final long serialVersionUID = 1L;

    public u(float x, float y) {
        super(x, y);
    }
}
