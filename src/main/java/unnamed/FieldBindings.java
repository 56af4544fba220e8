package unnamed;

import java.util.stream.Stream;

/**
 * A settings page: the columns (settings) it binds to fields, and its title.
 */
public interface FieldBindings {

    /** @return the settings the page shows */
    Stream<Column> settingKeys();

    /** @return the page's title */
    String getTitle();

    /** @return the value of the setting, null when the page has none */
    default Object getValue(Column column) {
        return null;
    }

    /**
     * Sets the value of the setting.
     *
     * @return whether the page took it
     */
    default boolean setValue(Column column, Object value, boolean notify) {
        return false;
    }
}
