package unnamed;

/**
 * The properties an {@link IsolationGroup} adds to those of every scene item: whether its part is isolated,
 * excluded or shown as the rest.
 */
public enum AccessMode implements Attribute2 {
    ISOLATE,
    EXCLUDE,
    IGNORE
}
