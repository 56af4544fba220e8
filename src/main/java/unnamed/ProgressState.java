package unnamed;

/** The state of a part's work that a {@link ProgressEvent} reports. */
public enum ProgressState {
    /**
     * The only state, so a switch over this enum has just one case.
     */
    ON_GOING
}
