package unnamed;

/**
 * An entry of a menu the program builds (context menus, action menus).
 */
public interface MenuEntry {
}
