package unnamed;

/**
 * Settings the program keeps between starts (in {@link AppContext2}'s file), by key.
 */
public enum SettingKey {
    /** The location where the last project was set up. */
    PROJECT_PATH("projectPath");

    /**
     * The text stored in the settings file; changing it loses the values saved under the old key.
     */
    private final String key;

    SettingKey(String key) {
        this.key = key;
    }

    /**
     * @return the key of the setting in the settings file
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the stored value, or an empty text when none is stored
     */
    public String getValue() {
        return AppContext2.get(key, "");
    }
}
