package unnamed;

/**
 * Where an entry stands among the entries of its menu.
 */
public enum MenuPriority {
    /** before the regular entries */
    HIGH,
    /** among the regular entries */
    DEFAULT,
    /** after the regular entries */
    LOW,
    /** no place asked for: among the regular entries */
    NONE
}
