package unnamed;

/**
 * The state a node of the session's timeline (a {@link StateNode}) is in.
 */
public enum NodeState {
    /** Nothing loaded or running. */
    IDLE,
    /** Loaded and playing. */
    ACTIVE,
    /** Loaded and held. */
    PAUSED
}
