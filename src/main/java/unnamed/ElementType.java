package unnamed;

/**
 * The kind of an {@link Element2} a task depends on.
 */
public enum ElementType {
    /** A point of the structure of the scene. */
    STRUCTURE,
    /** A point the user added (its name, place and flags may be changed). */
    USER_DEFINED
}
