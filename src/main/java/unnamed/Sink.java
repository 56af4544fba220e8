package unnamed;

/** Where an import reports how far it is ({@link AbstractExporter}): the percentage done. */
public interface Sink {

    /** @param percent how much of the import is done (0 to 100) */
    void setPercent(int percent);
}
