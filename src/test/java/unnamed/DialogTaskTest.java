/*
 * Checks that DialogTask runs its supplier on the JavaFX application thread while the calling
 * Swing event thread blocks for the result. It also checks that a failure thrown by the supplier
 * reaches the caller, and that a task unable to start before its timeout fails and is then never
 * run. JavaFX is started once for the class and kept alive when its windows close. Swing windows
 * are disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.stage.FileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DialogTaskTest {

    @BeforeAll
    static void startJavaFx() {
        try {
            // Platform.startup throws IllegalStateException once the toolkit is already running,
            // so a second test class reaching this point only skips the start.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyRunning) {
            // started by an earlier test
        }
        // Without this, closing the last JavaFX window would shut the runtime down and later tasks
        // posted to it would never run.
        Platform.setImplicitExit(false);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void runsTheTaskOnTheJavaFxThreadWhileSwingWaitsAndPassesOnItsFailure() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Gui.onEdt waits for the block to finish, so result is set before the assertion below
        // reads it.
        Gui.onEdt(() -> {
            try {
                result.set(new DialogTask<>(null, () -> {
                    FileChooser chooser = new FileChooser();
                    chooser.setTitle("points");
                    // The text "true points" can only come back if the supplier ran on the JavaFX
                    // thread and the chooser was built and used there.
                    return Platform.isFxApplicationThread() + " " + chooser.getTitle();
                }).getWithTimeout(10, TimeUnit.SECONDS));
            } catch (Exception e) {
                // A failure is stored in the same reference, so it shows up as the mismatching
                // value in the assertion.
                result.set(e);
            }
        });
        assertEquals("true points", result.get());

        Gui.onEdt(() -> {
            try {
                new DialogTask<>(null, () -> {
                    // A checked exception, to show it comes back unwrapped and not as a runtime
                    // wrapper.
                    throw new IOException("unreadable");
                }).getWithTimeout(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                result.set(e);
            }
        });
        assertTrue(result.get() instanceof IOException, String.valueOf(result.get()));
    }

    @Test
    void aTaskThatNeverStartsTimesOutAndDoesNotRunLater() throws Exception {
        // The latch holds the JavaFX thread inside this runnable, so anything queued after it,
        // including the DialogTask's job, cannot start.
        CountDownLatch release = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        AtomicBoolean ran = new AtomicBoolean();
        try {
            // With the JavaFX thread blocked, the 200 ms wait runs out and getWithTimeout throws
            // IllegalStateException.
            assertThrows(IllegalStateException.class, () -> new DialogTask<>(null, () -> ran.getAndSet(true))
                    .getWithTimeout(200, TimeUnit.MILLISECONDS));
        } finally {
            // Released in finally so the JavaFX thread is freed even if the assertion fails, which
            // keeps later tests from hanging.
            release.countDown();
        }
        CountDownLatch flushed = new CountDownLatch(1);
        // JavaFX runs posted runnables in order, so once this one has run, the earlier task would
        // have run too if it were still queued; ran staying false shows it was dropped.
        Platform.runLater(flushed::countDown);
        assertTrue(flushed.await(10, TimeUnit.SECONDS));
        assertFalse(ran.get());
    }
}
