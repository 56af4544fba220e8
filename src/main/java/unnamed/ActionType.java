package unnamed;

/**
 * What the action buttons of the licence window ({@link MainDialog}) do; a button carries it as its action
 * command (the constant's name).
 */
public enum ActionType {
    NONE,
    ACTIVATE_LICENSE,
    DEACTIVATE_LICENSE;

    /**
     * @param command a button's action command
     * @return the action it names, {@link #NONE} when it names none
     */
    public static ActionType fromCommand(String command) {
        // Matching is exact and case-sensitive; a null or unknown command falls through to NONE
        // instead of throwing.
        for (ActionType type : values()) {
            if (type.name().equals(command)) {
                return type;
            }
        }
        return NONE;
    }
}
