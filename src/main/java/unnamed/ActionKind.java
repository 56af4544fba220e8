package unnamed;

/**
 * What an entry of the targets' context menu does ({@link ActionEntryBuilder}); each kind is a sub-menu of its own.
 */
public enum ActionKind implements Column {
    UNKNOWN,
    LOCATE,
    SHOW,
    HIDE,
    ISOLATE,
    // The properties of a tree node ({@link PathNode}) and of the fields bound to them.
    PATH_NAME,
    PATH_TYPE,
    SHOWNAME,
    PARENT,
    LOCALIZE,
    FOLLOW_LINK,
    REMOVE;

    /**
     * @return the title of the kind's sub-menu (its message key is the kind's name)
     */
    public Messages getLabel() {
        // The message key is the constant's name, for example "FOLLOW_LINK".
        return new Messages(name());
    }

    /**
     * @return the name of the sub-menu's icon
     */
    public String getIcon() {
        // Locale.ROOT keeps the lower-casing independent of the default locale: FOLLOW_LINK gives
        // "follow_link".
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
