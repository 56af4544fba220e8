package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

/**
 * The running program as its windows reach it: its main frame, its views (repainted), the painters that draw over
 * them ({@link OverlayPainter}), its commands and its item events. It goes through the front end of the run
 * ({@link AppContext7}); without one (a console run) there is no frame, nothing to repaint and nobody to tell.
 */
public final class Application {

    private static final Application INSTANCE = new Application();

    /**
     * Copy-on-write, so a painter can be added while another thread walks the list.
     */
    private final List<OverlayPainter> overlayPainters = new CopyOnWriteArrayList<>();

    private Application() {
    }

    public static Application getInstance() {
        return INSTANCE;
    }

    /** @return the main window of the program, or null when it has none */
    public JFrame getFrame() {
        AppContext7 context = AppContext7.getInstance();
        // With no front end (a console run) there is no frame.
        return context == null ? null : context.getFrame();
    }

    /** Repaints every view of the program. */
    public void repaintViews() {
        AppContext7 context = AppContext7.getInstance();
        // Without a front end, repaint, execute and listener calls silently do nothing.
        if (context != null) {
            context.repaintViews();
        }
    }

    /**
     * Runs a command of the program.
     *
     * @param command the command
     * @param value its value (a task to run, ...), or null
     */
    public void execute(Command command, Object value) {
        AppContext7 context = AppContext7.getInstance();
        if (context != null) {
            context.execute(command, value);
        }
    }

    /** @param listener told about the events of the scene's items */
    public void addItemEventListener(ItemEventListener listener) {
        AppContext7 context = AppContext7.getInstance();
        if (context != null) {
            context.addItemListener(listener);
        }
    }

    /** @param painter draws over the views (once) */
    public void addOverlayPainter(OverlayPainter painter) {
        // Null and repeated painters are ignored, so each painter is held once.
        if (painter != null && !overlayPainters.contains(painter)) {
            overlayPainters.add(painter);
        }
    }
}
