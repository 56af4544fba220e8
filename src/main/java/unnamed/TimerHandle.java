package unnamed;

/**
 * The handle of a running {@link RollingTimer} sample: closing it stops the sample and records its duration, so
 * that a timed block can be written as {@code try (TimerHandle h = timer.begin()) { ... }}.
 */
@FunctionalInterface
public interface TimerHandle extends AutoCloseable {

    /** Stops the sample and records its duration. */
    @Override
    void close();
}
