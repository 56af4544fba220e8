package unnamed;

import java.util.List;

/**
 * Adds the entries that show targets in the top view (the map) to the context menus.
 */
public final class SelectionHelper {

    private SelectionHelper() {
    }

    /**
     * Adds the entry that shows several targets in the top view.
     *
     * @param isDefault whether it is the menu's default entry
     * @param entries   the menu
     * @param action    what the entry does
     * @return true (the entry was added)
     */
    public static boolean addSelectionEntries(boolean isDefault, List<MenuEntry> entries, Runnable action) {
        // Added at the end of the menu without checking for an existing entry, so calling twice
        // adds it twice.
        entries.add(new MenuItem(ActionKind.LOCATE.getLabel(), isDefault, ViewType.TOP_VIEW.name(), action));
        return true;
    }

    /**
     * Adds the entry that shows one target in the top view and turns the map to it.
     *
     * @return true (the entry was added)
     */
    public static boolean addSelectionEntry(DisplayTarget target, boolean isDefault, List<MenuEntry> entries) {
        return addSelectionEntries(isDefault, entries, () -> {
            // The target is used only when the entry is chosen, so a null target fails then, not
            // when the entry is added. It is made visible in the top view before being located
            // there.
            target.setTopViewVisible(true, true);
            AppContext7.getInstance().locateIn(ViewType.TOP_VIEW, target, null);
        });
    }

    /**
     * Adds the entry that shows an item in its context.
     *
     * @return true (the entry was added)
     */
    public static boolean addEntries(Body item, boolean isDefault, List<MenuAction> actions) {
        // Unlike the other entries, this one shows the item in all views (ViewType.ALL), not just
        // the top view.
        actions.add(new ActionEntry(ActionKind.LOCATE.getLabel(), isDefault, ViewType.ALL.name(),
                () -> App.getInstance().show(item)));
        return true;
    }
}
