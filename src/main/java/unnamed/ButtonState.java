package unnamed;

/**
 * How a notice ({@link ActionRecord}) is shown: in the list of notices, with the icon of its button, or over
 * the window while the mouse is on it, without.
 */
public enum ButtonState {
    /**
     * Declaration order fixes ordinal() and values(), so reordering the constants changes both.
     */
    HOVER,
    LIST
}
