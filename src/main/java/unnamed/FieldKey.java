package unnamed;

/**
 * The keys of the plain fields of an item's properties (its name).
 */
public enum FieldKey implements Column {
    NAME
}
