package unnamed;

/** The switches of an import, set as system properties under their names. */
public enum ImportMode {
    /** The metadata keys of imported nodes become properties. */
    METADATA_KEY_AS_PROP,
    /** A group's only child takes its place. */
    PULL_UP_ONLY_CHILD
}
