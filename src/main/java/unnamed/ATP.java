package unnamed;

/**
 * Finds the property keys ({@link Column}s) of a node by their names.
 */
public final class ATP {

    private static final ATP INSTANCE = new ATP();

    private ATP() {
    }

    public static ATP getInstance() {
        return INSTANCE;
    }

    /**
     * @param name  the name of the key (as the key's {@code toString()} gives it)
     * @param owner the node whose keys are searched
     * @return the key of the node with the name, or null
     */
    public Column findColumn(String name, ArrayUtil owner) {
        if (name == null || owner == null) {
            return null;
        }
        // When several keys give the same text, the first one in the stream wins.
        return owner.getPropertyKeys().filter(key -> name.equals(String.valueOf(key))).findFirst().orElse(null);
    }
}
