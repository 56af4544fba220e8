package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs tasks later on the Swing event thread, after a delay in nanoseconds. Tasks scheduled again before they ran
 * are run once.
 */
public final class Scheduler {

    /**
     * A single daemon thread only waits out the delays, so it never keeps the JVM running. The
     * tasks themselves run on the event thread.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private Scheduler() {
    }

    /**
     * Runs {@code task} on the event thread after {@code delayNanos}.
     */
    public static void schedule(Runnable task, long delayNanos) {
        // The timer thread only hands the task over. A slow task holds up the event thread, not
        // other pending delays.
        TIMER.schedule(() -> SwingUtilities.invokeLater(task), delayNanos, TimeUnit.NANOSECONDS);
    }

    /**
     * Runs {@code task} on the event thread after {@code delayNanos}; {@code toleranceNanos} is how much later it
     * may run.
     */
    public static void schedule(Runnable task, long delayNanos, long toleranceNanos) {
        // A negative tolerance counts as zero. A delay of 1000 with tolerance -5 waits 1000 ns;
        // with tolerance 200 it waits 1200 ns.
        schedule(task, delayNanos + Math.max(0L, toleranceNanos));
    }
}
