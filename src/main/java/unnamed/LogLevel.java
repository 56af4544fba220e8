package unnamed;

/** The levels of the messages an import job logs ({@link EntryLog}). */
public enum LogLevel {
    /**
     * Lower values are the more severe levels: ERROR is 1, INFO 3.
     */
    ERROR(1),
    WARNING(2),
    INFO(3);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** @return the level's name, which prefixes a message logged at it */
    public String getLevelName() {
        return name();
    }
}
