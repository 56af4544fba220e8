package unnamed;

/**
 * Picks two points: its result is the direction from the first to the second (a {@link geometry.Plane} normal).
 */
public class PointTool extends PickTool {

    public PointTool() {
        super(2);
    }

    @Override
    public Object getResult() {
        // Null until both points are picked.
        return isDone() ? Offsetter.offset(getPoint(0), getPoint(1)) : null;
    }
}
