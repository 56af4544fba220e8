package unnamed;

/**
 * A setting of a settings page or a property of an item: the key a field is bound to.
 */
public interface Column {
}
