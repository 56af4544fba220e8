package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A page of values that property fields edit: each value is found by its key. The fields themselves are
 * described by {@link FieldBinding}s, made here, that read and write a page.
 */
public interface Page2 {

    /**
     * @param key the value's key (a page holding a single value ignores it)
     * @return the value
     */
    Object getValue(Object key);

    /**
     * @param key the value's key (a page holding a single value ignores it)
     * @param value the new value
     * @param notify true to tell the page's listeners
     */
    void setValue(Object key, Object value, boolean notify);

    /** @return the attributes the page shows (none by default) */
    default java.util.List<Attribute2> getAttributes() {
        // The default list is empty and can't be changed; a page with attributes overrides this.
        return java.util.Collections.emptyList();
    }

    /**
     * Sets an attribute's value and tells the page's listeners.
     *
     * @param clearIfNull whether a null value clears the attribute (else it is ignored)
     * @return whether the value changed
     */
    default boolean applyValue(Attribute2 key, Object value, boolean clearIfNull) {
        // A null value with clearIfNull false is dropped, with no write and no notice.
        if (value == null && !clearIfNull) {
            return false;
        }
        // The value is compared before the write. The write and the notice happen even when the
        // value is equal; only the result tells the two cases apart.
        boolean changed = !java.util.Objects.equals(getValue(key), value);
        setValue(key, value, true);
        return changed;
    }

    /** Tells the observers of the attribute (a page without observers has none to tell). */
    default void setValue(Attribute2 key, Object value) {
    }

    /** @param observer told when the attribute's value changes (a page without observers ignores it) */
    @SuppressWarnings("deprecation")
    default void addObserver(Attribute2 key, java.util.Observer observer) {
    }

    /**
     * Does nothing by default, like addObserver.
     */
    @SuppressWarnings("deprecation")
    default void removeObserver(Attribute2 key, java.util.Observer observer) {
    }

    /**
     * A field that the user may change.
     *
     * @param kind the kind of field
     * @param label the field's label
     * @param getter reads the value from a page
     * @param setter writes a new value to a page
     * @param access tells how the user may reach the field on a page
     * @return the field
     */
    static FieldBinding createEditable(ComponentFactory kind, String label, Function<Page2, Object> getter,
            BiConsumer<Page2, Object> setter, Function<Page2, AccessLevel> access) {
        return new FieldBinding(kind, label, getter, setter, access);
    }

    /**
     * A field that only shows its value.
     *
     * @param kind the kind of field
     * @param label the field's label
     * @param getter reads the value from a page
     * @return the field
     */
    static FieldBinding createReadOnly(ComponentFactory kind, String label, Function<Page2, Object> getter) {
        // There is no setter, and the access is read-only for every page.
        return new FieldBinding(kind, label, getter, null, page -> AccessLevel.READ_ONLY);
    }

    /** @return a field of a task's page, read by {@code getter}, set by {@code setter} */
    static <T extends BaseTask, V> Attribute2 create(ComponentFactory kind, String label, Function<T, V> getter,
            java.util.function.BiFunction<T, V, Boolean> setter, Function<T, AccessLevel> access) {
        return new TaskField<>(kind, label, getter, setter, access);
    }

    /** the key of the value of a page that holds a single one */
    Object NO_KEY = null;

    /** @return the page's title */
    default String getTitle() {
        return "";
    }

    /**
     * The typed keys all go to getValue, so a page need implement only that one lookup.
     */
    default Object getField(FieldKey key) {
        return getValue(key);
    }

    default Object getColumnValue(Column column) {
        return getValue(column);
    }

    default Object getProviderValue(Providers provider) {
        return getValue(provider);
    }

    /**
     * @param column a column of the page, or null
     * @param value the value the access is asked for, or null for the column's own
     * @return how the user may reach the column on the page (fully, by default)
     */
    default AccessLevel getAccess(Column column, Object value) {
        // By default every column is fully open, whatever the value asked about.
        return AccessLevel.ENABLED;
    }
}
