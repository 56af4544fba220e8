package unnamed;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

/** Reads the decoded values of a channel one after another, refusing to read past its count. */
public class ValueReader {

    protected final Supplier<Number> source;
    protected final int size;
    protected int read;

    public ValueReader(Supplier<Number> source, int size) {
        this.source = source;
        this.size = size;
    }

    /**
     * A size of 0 or less means there is nothing to read.
     */
    public boolean hasNext() {
        return read < size;
    }

    public Number next() {
        // Throws before the count or the source is touched.
        checkNext();
        // The count rises before the source is asked, so a source that throws still uses up one
        // read.
        read++;
        return source.get();
    }

    protected void checkNext() {
        if (!hasNext())
            throw new NoSuchElementException("value " + read + " out of " + size);
    }
}
