package unnamed;

import javax.swing.SwingUtilities;

/** Checks that Swing models are built on the event thread. */
public final class EdtCheck {

    private EdtCheck() {
    }

    /** Logs an error when called off the event thread. */
    public static void verify() {
        // Only logs, with the thread's name; the caller carries on.
        if (!SwingUtilities.isEventDispatchThread()) {
            Log.logger.error("Not on the event thread: " + Thread.currentThread().getName());
        }
    }
}
