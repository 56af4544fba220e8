package unnamed;

/**
 * A part that takes part in the session's timeline (the stats tracker, {@link ReminderService}): it is told when
 * the state of the timeline changes and when another node is selected, and says which time ranges it accepts.
 */
public interface StateNode {

    /**
     * @param oldState the state before
     * @param newState the state now
     */
    void onStateChanged(NodeState oldState, NodeState newState);

    /**
     * @param lastChanged the node selected last (a {@link CameraSequence}, ...)
     */
    void onSelectionChanged(StateNode lastChanged);

    /**
     * @return whether the node takes part in the time range from {@code start} to {@code end}
     */
    boolean acceptsRange(long start, long end);

    /**
     * @return whether the node must not be changed through the timeline
     */
    boolean isReadOnly();
}
