package unnamed;

/**
 * A setting of a settings page or a property of an item: the key a field is bound to.
 */
public interface Column {

    /**
     * @return this key as a key of a kind (an enum of keys), or null when it is of another kind
     */
    default <T extends Column> T as(Class<T> kind) {
        return kind.isInstance(this) ? kind.cast(this) : null;
    }
}
