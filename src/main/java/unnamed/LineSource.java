package unnamed;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

/**
 * Where the records of a scan are read from (a point file): they can be iterated or streamed, every n-th only.
 */
public interface LineSource {

    /** @return completes once the source is ready to be read */
    CompletableFuture<Boolean> completedFuture();

    /** @return the records, every {@code linesPerCluster}-th only */
    Iterator<LineRecord> iterator2(int linesPerCluster);

    /** @return the records, every {@code step}-th only */
    Stream<LineRecord> lines2(int step, boolean interruptParallel);

    /** @return how many data lines the source holds */
    long getRemainingLines();

    boolean isSeekable();

    boolean isRandomAccess();

    /** @return what the source is, for the log */
    String getDescription();
}
