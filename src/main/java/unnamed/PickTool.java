package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool that collects points picked in the views until it has as many as it needs, then gives its result.
 */
public abstract class PickTool {

    private final List<Point3> points = new ArrayList<>();
    private final int needed;

    protected PickTool(int needed) {
        this.needed = needed;
    }

    /** Takes the point of a pick, while the tool needs more. */
    public void handle(ToolEvent event) {
        // Points are no longer taken once the tool has enough, and events without a point are
        // ignored.
        if (!isDone() && event.getPoint() != null) {
            points.add(new Point3(event.getPoint()));
        }
    }

    public boolean isDone() {
        // A needed of 0 or less makes the tool done from the start.
        return points.size() >= needed;
    }

    public int getPointCount() {
        return points.size();
    }

    public Point3 getPoint(int index) {
        // index must be below getPointCount(), or IndexOutOfBoundsException is thrown.
        return points.get(index);
    }

    /** @return what the points give, or null until the tool is done */
    public abstract Object getResult();
}
