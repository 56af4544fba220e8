package unnamed;

/**
 * The kinds of entries of a package: where an entry belongs in the package's tree.
 */
public enum EntryType {
    /** No kind. */
    NULL,
    /** Files imported by the user. */
    ImportedFiles,
    /** Files loaded at start. */
    AutoloadFiles,
    /** Subscriptions of the package. */
    Subscriptions,
    /** Entries removed, kept until emptied. */
    RecycleBin,
    /** Validation runs. */
    ValidationProcess;

    /**
     * @param name an entry kind's name (case ignored)
     * @return that kind, {@link #NULL} when the name is none of them
     */
    public static EntryType of(String name) {
        // Null gives NULL.
        if (name != null) {
            for (EntryType t : values()) {
                // Case and surrounding spaces are ignored: " recyclebin " gives RecycleBin.
                if (t.name().equalsIgnoreCase(name.trim())) {
                    return t;
                }
            }
        }
        return NULL;
    }

    /**
     * @param value an entry kind's name or position
     * @return that kind, {@link #NULL} when there is none
     */
    public static EntryType fromValue(Object value) {
        // Numbers pick by position, e.g. 4 gives RecycleBin and 2.7 is cut to 2, AutoloadFiles;
        // out of range gives NULL.
        if (value instanceof Number n) {
            int i = n.intValue();
            return i >= 0 && i < values().length ? values()[i] : NULL;
        }
        // Anything else goes by its toString text.
        return value == null ? NULL : of(value.toString());
    }

    /** @return the id of the type */
    public int getId() {
        // The id is the position, so constants must keep their order to match stored type ids.
        return ordinal();
    }

    /** @return the name the type is stored under */
    public String getKey() {
        return name();
    }

    /** @return whether the layer is of this type */
    public boolean matches(Layer layer) {
        // A null layer never matches.
        return layer != null && layer.getTypeId() == getId();
    }

    /** @return the kind of {@code layer}, {@link #NULL} for none */
    public static EntryType of(Layer layer) {
        return layer == null ? NULL : layer.getType();
    }
}
