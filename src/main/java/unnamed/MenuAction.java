package unnamed;

/**
 * An entry of a menu that an item provider ({@link ContextMenuProvider}) builds: an action or a separator.
 */
public interface MenuAction extends MenuEntry {
}
