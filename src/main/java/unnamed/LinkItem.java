package unnamed;

/**
 * A link of an action of the schedule to an event ({@link LinkTarget}): two actions linked to the same event meet
 * there (see {@link Interval#findIntersections}).
 */
public class LinkItem {

    private final LinkTarget target;

    /** @param target the event linked to */
    public LinkItem(LinkTarget target) {
        this.target = target;
    }

    /** @return the event linked to */
    public LinkTarget getTarget() {
        return target;
    }
}
