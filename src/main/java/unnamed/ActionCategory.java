package unnamed;

/**
 * The kinds of actions on a layer; each is also the key of the attribute that records it.
 */
public enum ActionCategory implements AttributeKey {
    SHARE,
    PROPAGATE
}
