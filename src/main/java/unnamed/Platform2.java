package unnamed;

/**
 * The colour channels of an RGB colour, as chosen when a colour is lightened in one channel and shaded in the
 * others (see {@link SwingUi#adjustColor}).
 */
public enum Platform2 {
    /**
     * Declared in the channel order of an RGB colour: red, green, blue.
     */
    RED,
    GREEN,
    BLUE
}
