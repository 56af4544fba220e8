package options;

/**
 * Options of what the views show, switched on and off from the toolbars. Each is off until it is switched on.
 */
public enum ViewOption {
    /** the views show the parts marked for demolition */
    DEMOLITION,
    /** the views show the clashes between the items of the tables */
    CLASHES;

    /**
     * volatile, so a switch from a toolbar on one thread is seen by the next read on any other.
     * Each constant is a single program-wide flag.
     */
    private volatile boolean enabled;

    /** @return whether the option is on */
    public boolean isEnabled() {
        return enabled;
    }

    /** @see #isEnabled() */
    public boolean isSet() {
        return enabled;
    }

    /** @param enabled whether the option is on */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
