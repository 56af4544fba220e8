package unnamed;

/**
 * What an entry of the targets' context menu does ({@link ActionEntryBuilder}); each kind is a sub-menu of its own.
 */
public enum ActionKind {
    UNKNOWN,
    LOCATE,
    SHOW,
    HIDE,
    ISOLATE;

    /**
     * @return the title of the kind's sub-menu (its message key is the kind's name)
     */
    public Messages getLabel() {
        return new Messages(name());
    }

    /**
     * @return the name of the sub-menu's icon
     */
    public String getIcon() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
