package unnamed;

/**
 * What the user can do with an entry of the {@link EntryManager}.
 */
public enum EntryAction {
    /**
     * The three choices offered for each subscription entry.
     */
    SUBSCRIBE, UPDATE, IGNORE
}
