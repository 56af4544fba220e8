package unnamed;

/**
 * An attribute of the program's items: the key under which a value is read, shown and set.
 */
public interface Attribute2 {
}
