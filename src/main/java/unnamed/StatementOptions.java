package unnamed;

/**
 * The key under which the {@link ConnectionManager} keeps a statement of a connection.
 */
public interface StatementOptions {
}
