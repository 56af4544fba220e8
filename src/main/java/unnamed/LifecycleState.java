package unnamed;

/**
 * The stages an application context goes through: created, being initialised, initialised (its windows exist and
 * can be refreshed), closing and closed.
 */
public enum LifecycleState {
    CREATED,
    INITIALIZING,
    INITIALIZED,
    CLOSING,
    CLOSED;

    /**
     * @param state a state to compare with
     * @return true when this is that state
     */
    public boolean is(LifecycleState state) {
        // Enum constants are single instances, so comparing identity gives the same result as
        // equals().
        return this == state;
    }
}
