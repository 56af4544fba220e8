package unnamed;

import geometry.AngleRange;

/**
 * The two ranges configured for a named item kind: the first for its start and middle anchors, the second for its
 * end anchor.
 */
public class RangePair {

    private final AngleRange first;
    private final AngleRange second;

    /**
     * Keeps both references as passed; neither is copied nor checked for null.
     */
    public RangePair(AngleRange first, AngleRange second) {
        this.first = first;
        this.second = second;
    }

    public AngleRange getFirst() {
        return first;
    }

    public AngleRange getSecond() {
        return second;
    }
}
