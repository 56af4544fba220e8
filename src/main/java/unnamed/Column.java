package unnamed;

/**
 * A setting of a settings page or a property of an item: the key a field is bound to.
 */
public interface Column {

    /**
     * @return this key as a key of a kind (an enum of keys), or null when it is of another kind
     */
    default <T extends Column> T as(Class<T> kind) {
        // Returns null rather than throwing ClassCastException when this key is of another kind.
        return kind.isInstance(this) ? kind.cast(this) : null;
    }

    /** the column under which a page lists the values of its {@link Providers} */
    Column PROVIDERS = FieldKey.PROVIDERS;

    /** @return the column's name (an enum constant's own) */
    default String name() {
        // For an enum this is toString, which a constant may override, and the name then follows
        // that override.
        return toString();
    }

    default Messages getLabel() {
        // A new Messages is built from the name on every call.
        return new Messages(name());
    }

    /** @return the kind of field that shows the column's value, or null for plain text */
    default ComponentFactory getComponentType() {
        return null;
    }
}
