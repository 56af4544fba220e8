package unnamed;

/**
 * A link of an action of the schedule to an event ({@link LinkTarget}): two actions linked to the same event meet
 * there (see {@link Interval#findIntersections}).
 */
public class LinkItem implements KeyedLookup {

    private final LinkTarget target;

    /** @param target the event linked to */
    public LinkItem(LinkTarget target) {
        this.target = target;
    }

    /** @return the event linked to */
    public LinkTarget getTarget() {
        return target;
    }

    /**
     * Callers changing this list bypass the duplicate check of setLinked.
     */
    private final java.util.ArrayList<ActionItem> actions = new java.util.ArrayList<>();

    /** @return the actions linked through this link (the list itself) */
    public java.util.ArrayList<ActionItem> getActions() {
        return actions;
    }

    /** Records the action as linked; {@code notify} tells the action's workspace views nothing more here. */
    public void setLinked(ActionItem action, boolean notify) {
        // Membership is by equals, so an action is kept at most once.
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    /** Records the action as no longer linked. */
    public void setUnlinked(ActionItem action, boolean notify) {
        // This does nothing when the action is not linked.
        actions.remove(action);
    }

    /** @return the value of the link's member named by the parts joined, or null */
    @Override
    public Object lookup(String key, String... parts) {
        // The parts are joined without a separator: ("a", "b") reads member "ab".
        return CellValueReader.read(String.join("", parts), this);
    }
}
