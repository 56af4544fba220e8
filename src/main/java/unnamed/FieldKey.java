package unnamed;

/**
 * The keys of the plain fields of an item's properties (its name).
 */
public enum FieldKey implements Column {
    /**
     * Each constant is a Column, so pages bind it like any setting.
     */
    NAME,
    CREATOR,
    DATE_CREATED,
    /** the column under which a page lists the values of its providers */
    PROVIDERS
}
