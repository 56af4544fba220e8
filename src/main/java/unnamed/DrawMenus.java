package unnamed;

import java.util.List;

/**
 * Adds a target's own drawing entries (those it puts into a menu, {@link DisplayTarget#fillMenu}) to a context menu.
 */
public final class DrawMenus {

    private DrawMenus() {
    }

    /**
     * @param target        the target
     * @param withSeparator whether a separator follows the entries (when there are any)
     * @param entries       the menu
     */
    public static void addDrawEntries(DisplayTarget target, boolean withSeparator, List<MenuEntry> entries) {
        MenuModel model = new MenuModel();
        // The target is both the one filling the menu and the argument it fills for.
        target.fillMenu(model, target);
        entries.addAll(model.getEntries());
        // A target that adds no entries gets no separator either.
        if (withSeparator && !model.getEntries().isEmpty()) {
            entries.add(new MenuSeparator());
        }
    }

    /** Same as {@link #addDrawEntries}. */
    public static void addEntries(DisplayTarget target, boolean withSeparator, List<MenuEntry> entries) {
        // Delegates unchanged.
        addDrawEntries(target, withSeparator, entries);
    }
}
