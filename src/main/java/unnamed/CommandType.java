package unnamed;

/**
 * The commands a view runs through its command list ({@link BaseView#getCommands()}).
 */
public enum CommandType {
    /** apply a node in the site level component */
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    /**
     * These constants have no description of their own; views refer to them by constant name.
     */
    CREATE_ITEM,
    EDIT_CONSTRAINTS_CHANGED,
    RELEASE_EDIT_CONSTRAINTS
}
