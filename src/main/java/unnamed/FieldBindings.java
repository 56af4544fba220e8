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
}
