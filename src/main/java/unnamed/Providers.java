package unnamed;

/**
 * An attribute the program provides itself (as opposed to a text source named by the user); such attributes are
 * kept in JSON by their constant's name.
 */
public interface Providers extends Attribute2 {
}
