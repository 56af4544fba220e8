package unnamed;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

/**
 * Opens the licence window of the program ({@link MainDialog}), where a licence is entered, loaded, activated
 * or requested, and the link to the licence request page shown when it is closed.
 */
public class Launcher {

    /**
     * Holds only static entry points and is never made.
     */
    private Launcher() {
    }

    /**
     * Shows the licence window over {@code owner} for the licence registered in {@code ctx} (the product's default
     * licence when none is), and waits until it is closed. It is not shown when the licence needs no window (the
     * product is granted), nor without a screen or on the console front end ({@link ConsoleRunner}).
     *
     * @param owner the window to show it over, or null
     * @param ctx   the session context that holds the licence
     */
    public static void showMainWindow(Window owner, AppContext3 ctx) {
        // Registers the product's default licence first, so the read below finds a licence when
        // none had been registered.
        if (ctx.getLicenseConfig() == null) {
            ctx.registerConfig(new Config2(ctx, Product.MYSURVEYAPPLICATION));
        }
        Config2 licence = ctx.getLicenseConfig();
        // This check comes after the registration, so the console path still leaves a licence in
        // the context. It only logs the status and returns without waiting.
        if (GraphicsEnvironment.isHeadless() || AppContext7.getInstance() instanceof ConsoleRunner) {
            Log.logger.warn("No licence window on the console; licence: " + licence.getStatusText());
            return;
        }
        Log.logger.info("Licence window for " + licence.getProduct() + " (" + licence.getProviderType() + ")");
        // The dialog is made and shown on the event thread, and this method blocks until that
        // action returns.
        onEdt(() -> {
            MainDialog dialog = new MainDialog(owner, ctx);
            // The dialog is always made, but whether it appears at start is left to the licence.
            if (licence.shouldShowAtStart()) {
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Shows where a licence is requested (the licence server's request page) over the licence window; called
     * when the licence window closes while no edition was chosen.
     *
     * @param owner the licence window
     */
    public static void showLinkDialog(MainDialog owner) {
        Config2 licence = owner.license;
        // Nothing is shown when no licence is held or the product is already granted.
        if (licence == null || licence.isGranted()) {
            return;
        }
        // The request page is shown as plain text in a message box, titled with the product's
        // name.
        JOptionPane.showMessageDialog(owner, licence.getShareUrl(true).toString(), licence.getProductName(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    private static void onEdt(Runnable action) {
        // On the event thread the action runs directly, because invokeAndWait throws an Error when
        // called from that thread.
        if (EventQueue.isDispatchThread()) {
            action.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(action);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can see it. The window may not have been
            // shown.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // A failure inside the action is logged and not rethrown, so the caller carries on as
            // if the window had closed.
            Log.logger.error("The licence window failed: " + Log.stackTrace(e.getCause()));
        }
    }
}
