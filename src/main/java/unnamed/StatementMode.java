package unnamed;

/**
 * The statements kept for a connection: a plain one for any query, and the prepared record update.
 */
public enum StatementMode implements StatementKind {
    /**
     * One constant for each kind of statement kept per connection, used as its key.
     */
    SIMPLE,
    UPDATE_DE
}
