package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A panel cell holding a progress bar (0 to 100). The bar can be taken out and placed in another layout; the
 * cursor set on the cell is set on the bar as well.
 */
public class CellPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private final JProgressBar progressBar;

    public CellPanel() {
        super(new BorderLayout());
        progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(false);
        add(progressBar, BorderLayout.CENTER);
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        // The final field is still null if this runs while the superclass constructor is running.
        if (progressBar != null) {
            progressBar.setCursor(cursor);
        }
    }

    private javax.swing.JLabel label;
    private javax.swing.JButton button;

    /** @return the label that goes with the cell in a form row (made on first use) */
    public javax.swing.JLabel getLabel() {
        if (label == null) {
            label = new javax.swing.JLabel();
        }
        return label;
    }

    /** @return the component that shows the cell's value: its progress bar */
    public java.awt.Component getValueComponent() {
        return progressBar;
    }

    /** @return the button that goes with the cell in a form row (made on first use) */
    public javax.swing.JButton getButton() {
        if (button == null) {
            button = new javax.swing.JButton();
        }
        return button;
    }

    /** @return whether the cell shows work under way: its bar is indeterminate or between its ends */
    public static boolean isActive(CellPanel cell) {
        if (cell == null) {
            return false;
        }
        JProgressBar bar = cell.getProgressBar();
        // Only a value strictly between the ends counts, so a bar at 0 or at 100 is not active.
        return bar.isIndeterminate() || (bar.getValue() > bar.getMinimum() && bar.getValue() < bar.getMaximum());
    }

    // ---- as the progress cell of a scan job (TaskScheduler) ----

    /** @return the cell's progress value, 0 for no cell */
    public static int measureSize(CellPanel cell) {
        return cell == null ? 0 : cell.progressBar.getValue();
    }

    /** Sets the cell's progress value (none for no cell). */
    public static void setSize(CellPanel cell, int value) {
        if (cell != null) {
            // Queued to the event thread, so callers may be on any thread and the new value shows
            // a little later.
            javax.swing.SwingUtilities.invokeLater(() -> cell.progressBar.setValue(value));
        }
    }

    /** Ends the cell's busy look: its cursor is the default again (none for no cell). */
    public static void release(CellPanel cell) {
        if (cell != null) {
            javax.swing.SwingUtilities.invokeLater(() -> cell.setCursor(Cursor.getDefaultCursor()));
        }
    }

    /** Paints the cell again, at once when {@code now} (from the event thread) or soon. */
    public void repaint(boolean now) {
        if (now && javax.swing.SwingUtilities.isEventDispatchThread()) {
            // Painting at once is done only on the event thread; anywhere else, or when not
            // urgent, a repaint is queued.
            paintImmediately(getBounds());
        } else {
            repaint();
        }
    }

    /** @return the fraction of the work done, as the progress bar shows it */
    public double getFraction() {
        JProgressBar bar = getProgressBar();
        // An equal minimum and maximum would divide by zero, so such a bar reads as 0. Example:
        // value 25 on 0 to 100 gives 0.25.
        return bar == null || bar.getMaximum() == bar.getMinimum() ? 0.0
                : (bar.getValue() - bar.getMinimum()) / (double) (bar.getMaximum() - bar.getMinimum());
    }

    /** Shows {@code fraction} of the work done in the cell's progress bar. */
    public static void updateProgress(CellPanel cell, double fraction) {
        JProgressBar bar = cell.getProgressBar();
        if (bar != null) {
            // Example: fraction 0.5 on 0 to 100 sets 50; the bar's model keeps values outside the
            // range at its nearest end.
            bar.setValue(bar.getMinimum() + (int) Math.round(fraction * (bar.getMaximum() - bar.getMinimum())));
        }
    }
}
