package unnamed;

/** Where a coordinate format comes from. */
public enum DefinitionKind {
    /** A format of the program (a configuration it runs with). */
    SYSTEM,
    /** A format the user defined. */
    USER_DEFINED
}
