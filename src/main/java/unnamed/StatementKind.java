package unnamed;

/**
 * A kind of statement the queries ask the {@link ConnectionManager} for.
 */
public interface StatementKind extends StatementOptions {
}
