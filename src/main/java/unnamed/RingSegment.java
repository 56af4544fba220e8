package unnamed;

import java.util.List;

/**
 * A piece of a loop that {@link LoopBuilder} joins: its points in order.
 */
public class RingSegment {

    /**
     * Holds the caller's list itself, so the caller's later changes show here.
     */
    final List<Services.Point32> points;

    public RingSegment(List<Services.Point32> points) {
        this.points = points;
    }
}
