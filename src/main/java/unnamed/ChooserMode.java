package unnamed;

/**
 * What a file chooser asks for.
 */
public enum ChooserMode {
    /** One file to open. */
    OPEN_ONE,
    /** One or more files to open. */
    OPEN_MULTIPLE,
    /** One file to save to. */
    SAVE_ONE
}
