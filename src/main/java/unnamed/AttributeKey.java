package unnamed;

/**
 * A key of an attribute of a {@link Layer}.
 */
public interface AttributeKey {
}
