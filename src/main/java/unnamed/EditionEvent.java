package unnamed;

/**
 * What happens to an edition made with a {@link Manipulator}: it starts (a listener takes the manipulator) or ends.
 */
public enum EditionEvent {
    /**
     * Sent when a listener takes the manipulator; EDITION_END follows.
     */
    EDITION_START,
    EDITION_END
}
