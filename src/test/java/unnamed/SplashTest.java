/*
 * Has App create its status handler for a package on the event thread and checks that the handler
 * is a splash window. The test then sets status and progress, checks the bar, and hides the
 * window. The App is closed in finally, even when an assertion fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The GUI's status view of a package being opened: the splash window that App makes for it. */
class SplashTest {

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void splashShowsThePackageAndFollowsStatusAndProgress(@TempDir Path project) throws Exception {
        App app = new App();
        try {
            StatusView[] view = new StatusView[1];
            Gui.onEdt(() -> {
                view[0] = app.createHandler(new InstallContext(), "1.0", new ExtensionPackage(project));
                ((SplashFrame) view[0]).setVisible(true);
            });
            SplashFrame splash = assertInstanceOf(SplashFrame.class, view[0]);
            Gui.onEdt(() -> {
                splash.setStatus("opening");
                // A progress of 0.5 puts the bar at the midpoint of its range. With a range of 0
                // to 100, that is 50, using integer division.
                splash.setProgress(0.5);
            });
            JProgressBar bar = Gui.all(splash.getContentPane(), JProgressBar.class, b -> true).get(0);
            assertEquals((bar.getMinimum() + bar.getMaximum()) / 2, bar.getValue());
            assertTrue(splash.isShowing());
            // Hiding runs on the event thread, so the splash is no longer showing when onEdt
            // returns.
            Gui.onEdt(splash::hideWindow);
            assertFalse(splash.isShowing());
        } finally {
            // Closing the App here runs even when an assertion above fails.
            app.close();
        }
    }
}
