package unnamed;

/**
 * An attribute of the program's items: the key under which a value is read, shown and set.
 */
public interface Attribute2 {

    /**
     * @param key a key (a column's, a field's)
     * @return whether the attribute is the one known by that key: the key it prints as
     */
    default boolean matches(String key) {
        // Matched by the printed form, so an enum attribute matches its constant's name unless
        // toString is overridden. Null never matches.
        return key != null && key.equals(toString());
    }

    /**
     * @param type a kind of attribute (an enum of attributes)
     * @return this attribute as that kind, or null when it is of another kind
     */
    default <T extends Attribute2> T as(Class<T> type) {
        // Returns null, instead of throwing ClassCastException, when the attribute is of another
        // kind.
        return type.isInstance(this) ? type.cast(this) : null;
    }

    /** @see #as */
    default <T extends Attribute2> T get(Class<T> type) {
        return as(type);
    }

    /** @see #as */
    default <T extends Attribute2> T find(Class<T> type) {
        return as(type);
    }

    /** @see #as */
    default <T extends Attribute2> T unwrap(Class<T> type) {
        return as(type);
    }

    /** Sets the attribute {@code name} of an object to {@code value}. */
    static void setValue(ActiveState state, String name, String value) {
        state.getProperties().put(name, value);
    }
}
