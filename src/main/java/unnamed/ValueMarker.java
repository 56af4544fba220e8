package unnamed;

/**
 * Marker read by the tree-table models before they show a node's value; while the program runs normally no marker
 * is set, and a node's label is taken from its lookup alone.
 */
public final class ValueMarker {

    private ValueMarker() {
    }

    /**
     * @return the marker in use; null while the program runs normally
     */
    public static String current() {
        // Always null, so the models always take a node's label from the lookup alone.
        return null;
    }
}
