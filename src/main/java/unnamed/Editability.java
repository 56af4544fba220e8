package unnamed;

/** Whether the user may change an element of an object ({@link ActiveState#getEditability}). */
public enum Editability {
    /**
     * ENABLED lets the user change the element; DISABLED does not.
     */
    ENABLED, DISABLED
}
