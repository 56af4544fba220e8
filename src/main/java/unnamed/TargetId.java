package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The identifier of a {@link DisplayTarget}, as the tables show it in their id column.
 *
 * @param value the number identifying the target
 */
public record TargetId(long value) {

    private static final AtomicLong NEXT = new AtomicLong();

    /**
     * @return a number not handed out before in the running program (never 0)
     */
    static long next() {
        // The counter starts at zero and is incremented before it is returned, so the first id is
        // 1. It is atomic, so threads never share an id.
        return NEXT.incrementAndGet();
    }
}
