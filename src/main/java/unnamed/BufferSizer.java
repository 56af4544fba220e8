package unnamed;

/** A kind of node data that knows the bytes one of its points takes in a buffer. */
public interface BufferSizer {

    int getPointSize();

    /** @return the format a cache of such points is written in */
    default OutputFormat getFormat() {
        // FLAT unless a kind of data overrides it.
        return OutputFormat.FLAT;
    }
}
