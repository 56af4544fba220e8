package unnamed;

/**
 * The commands the program's context dispatches ({@link AppContext7#dispatch}, {@link AppContext7#execute}).
 */
public enum Command {
    /** the 3D cursor moved: the views that show it redraw it */
    PROPAGATE_CURSOR3D_CHANGE,
    /** apply a node in the site level view panel */
    APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL,
    /**
     * The commands from here on have no description of their own; callers refer to them by
     * constant name.
     */
    SET_ITEM_CREATE_MODE_CLASS,
    UPDATE_3DVIEW,
    RELEASE_MANIPULATOR,
    DELETE_ITEMS,
    SHOW_POV_WINDOW,
    LOAD_GRAPHICAL_SETTINGS,
    /** open the window of the managed files (the {@link EntryManager}'s table) */
    OPEN_ENTRY_MANAGER
}
