package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * A small dialog that shows the progress of a task: a message over a progress bar. The bar runs without a value
 * (indeterminate) until the task gives one with {@link #setProgress}, unless it was made determinate.
 */
public class Environment2 extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * The bar runs from 0 to 1000, so progress shows in steps of 0.1%.
     */
    private static final int STEPS = 1000;

    private final String initialMessage;
    private final JLabel messageLabel;
    private final JProgressBar progressBar;

    /**
     * @param owner the window the dialog belongs to
     * @param modality whether the dialog blocks its owner
     * @param message the message shown over the bar
     * @param determinate true when the bar shows a value from the start (0)
     * @param showProgressBar false to show the message only
     * @param title the dialog's title (null for none)
     */
    public Environment2(Window owner, Dialog.ModalityType modality, String message, boolean determinate,
            boolean showProgressBar, String title) {
        // A null title becomes empty.
        super(owner, title == null ? "" : title, modality);
        this.initialMessage = message == null ? "" : message;
        // Closing only hides the dialog, so it can be shown again after reset.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        messageLabel = new JLabel(initialMessage, SwingConstants.CENTER);
        content.add(messageLabel, BorderLayout.NORTH);
        progressBar = new JProgressBar(0, STEPS);
        // Indeterminate unless made determinate; setProgress turns this off later.
        progressBar.setIndeterminate(!determinate);
        // With the bar hidden only the message shows; setProgress still sets its value.
        progressBar.setVisible(showProgressBar);
        content.add(progressBar, BorderLayout.CENTER);
        setContentPane(content);
        setSize(360, 120);
        setLocationRelativeTo(owner);
    }

    /** @return the label that shows the message, which the task may change */
    public JLabel getMessageLabel() {
        return messageLabel;
    }

    /**
     * Shows how far the task is; the bar stops being indeterminate.
     *
     * @param progress from 0 to 1 (clamped)
     */
    public void setProgress(double progress) {
        // Out-of-range values are clamped: -0.2 gives 0, 1.5 gives 1; 0.4567 shows as 457 of 1000,
        // and NaN as 0.
        double clamped = Math.max(0, Math.min(1, progress));
        progressBar.setIndeterminate(false);
        progressBar.setValue((int) Math.round(clamped * STEPS));
    }

    /** Puts the dialog back as it was made: the first message, no progress. */
    public void reset() {
        // Leaves the bar's indeterminate state as it is.
        messageLabel.setText(initialMessage);
        progressBar.setValue(0);
    }
}
