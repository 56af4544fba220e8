package unnamed;

/** The column of a page that a command names (see {@link AppServices#findMatch}). */
public class Match {

    /**
     * Set once; the constructor accepts null.
     */
    public final Column column;

    public Match(Column column) {
        this.column = column;
    }
}
