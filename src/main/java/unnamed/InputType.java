package unnamed;

/** How a pick was made in a view. */
public enum InputType {
    /**
     * This is the only kind, so every pick is tagged as a mouse click.
     */
    MOUSE_CLICK
}
