package unnamed;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The application's progress view: a panel showing one progress bar for each task that runs
 * ({@link ProgressHolder}).
 */
public class Sizes extends JPanel {

    private static final long serialVersionUID = 1L;

    private final List<ProgressHolder> tasks = new ArrayList<>();

    public Sizes() {
        // One column that gains a row for each progress bar added, with 2 pixel gaps.
        super(new GridLayout(0, 1, 2, 2));
    }

    /**
     * Shows a task's progress.
     *
     * @param holder the task
     */
    public void addProgress(ProgressHolder holder) {
        // The list is checked and changed under its lock, since callers may be on any thread; a
        // holder already shown is not added twice.
        synchronized (tasks) {
            if (tasks.contains(holder)) {
                return;
            }
            tasks.add(holder);
        }
        // The panel itself is changed only on the event dispatch thread.
        onEdt(() -> {
            add(holder.getComponent());
            revalidate();
            repaint();
        });
    }

    /**
     * Stops showing a task's progress.
     *
     * @param holder the task
     */
    public void removeProgress(ProgressHolder holder) {
        // Removing a holder that is not shown leaves the list unchanged.
        synchronized (tasks) {
            tasks.remove(holder);
        }
        onEdt(() -> {
            remove(holder.getComponent());
            revalidate();
            repaint();
        });
    }

    /**
     * Runs at once on the event dispatch thread, so the panel has changed when the call returns
     * there; other threads queue the work.
     */
    static void onEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** The largest size a component of the program's panels takes (as Swing's layouts count "unbounded"). */
    public static final java.awt.Dimension MAXIMUM_SIZE = new java.awt.Dimension(Short.MAX_VALUE, Short.MAX_VALUE);

    /**
     * @return the progress view of the running front end ({@link App#getProgressView()}); one of its own when there
     *         is no front end
     */
    public static Sizes getInstance() {
        App app = App.getInstance();
        if (app != null) {
            return app.getProgressView();
        }
        // The standalone view is made once, under the class lock, and only when no App is running.
        synchronized (Sizes.class) {
            if (standalone == null) {
                standalone = new Sizes();
            }
            return standalone;
        }
    }

    private static Sizes standalone;

    /** @return the text of a message key with its arguments */
    public String format(String key, Object... args) {
        return Messages.get(key, args);
    }

    /** Tells the progress of a task in a line (to the log). */
    public void print(String line) {
        Log.logger.info(line);
    }
}
