package unnamed;

import java.util.List;

/**
 * Builds a context menu for a place where the mouse was used.
 */
public interface MenuBuilder {

    /**
     * @param context where the mouse was used
     * @return the entries of the menu
     */
    List<MenuEntry> build(MouseContext context);
}
