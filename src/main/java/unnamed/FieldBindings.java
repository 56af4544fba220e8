package unnamed;

import java.util.stream.Stream;

/**
 * A settings page: the columns (settings) it binds to fields, and its title.
 */
public interface FieldBindings extends Page2 {

    /** @return the settings the page shows */
    Stream<Column> settingKeys();

    /** @return the page's title */
    String getTitle();

    /** @return the value of the setting, null when the page has none */
    default Object getValue(Column column) {
        // Returns null for every column; getValue(Object) below passes Column keys here.
        return null;
    }

    /**
     * Sets the value of the setting.
     *
     * @return whether the page took it
     */
    default boolean setValue(Column column, Object value, boolean notify) {
        // Refuses every value by default, so setValue(Object, ...) below has no effect unless this
        // is overridden.
        return false;
    }

    /** @return the items of the page's form: none by default */
    default Item3[] getSettingItems() {
        return new Item3[0];
    }

    /** @return how the user may reach the setting (fully, by default) */
    default AccessLevel getState(Column column, Object value) {
        return AccessLevel.ENABLED;
    }

    /** @param observer told when the setting's value changes (a page without observers ignores it) */
    @SuppressWarnings("deprecation")
    default void addObserver(Column setting, java.util.Observer observer) {
    }

    @SuppressWarnings("deprecation")
    default void removeObserver(Column setting, java.util.Observer observer) {
    }

    /** The page's value of a key: the value of its setting when the key is one. */
    @Override
    default Object getValue(Object key) {
        // A key that is not a column has no value here: null, as for a column the page lacks.
        return key instanceof Column ? getValue((Column) key) : null;
    }

    @Override
    default void setValue(Object key, Object value, boolean notify) {
        // Other keys are ignored, and the column overload's boolean answer is dropped.
        if (key instanceof Column) {
            setValue((Column) key, value, notify);
        }
    }

    @Override
    default AccessLevel getAccess(Column column, Object value) {
        // Page2's access check answers with getState, which is the method pages override.
        return getState(column, value);
    }
}
