package options;

/**
 * Options of what the views show, switched on and off from the toolbars. Each is off until it is switched on.
 */
public enum ViewOption {
    /** the views show the parts marked for demolition */
    DEMOLITION;

    private volatile boolean enabled;

    /** @return whether the option is on */
    public boolean isEnabled() {
        return enabled;
    }

    /** @param enabled whether the option is on */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
