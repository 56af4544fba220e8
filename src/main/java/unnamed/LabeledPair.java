package unnamed;

/**
 * A value with the label it is shown under; shown, it is a message with a progress bar.
 */
public class LabeledPair extends javax.swing.JPanel {

    // ---- shown in a window's toolbar as a busy line: a message and a progress bar (MainWindow3) ----

    private final javax.swing.JLabel messageLabel = new javax.swing.JLabel("");
    /**
     * The range 0..100 matches the clamp in setProgress, so the value reads as a percentage.
     */
    private final javax.swing.JProgressBar progressBar = new javax.swing.JProgressBar(0, 100);

    public LabeledPair() {
        super(new java.awt.BorderLayout(4, 0));
        setOpaque(false);
        // Shows the percentage as text on the bar.
        progressBar.setStringPainted(true);
        add(messageLabel, java.awt.BorderLayout.WEST);
        add(progressBar, java.awt.BorderLayout.CENTER);
    }

    /** @param message the message shown next to the bar */
    public void setMessage(String message) {
        // Null clears the message instead of failing.
        messageLabel.setText(message == null ? "" : message);
    }

    /** @param busy whether the bar shows work of unknown length */
    public void setBusy(boolean busy) {
        progressBar.setIndeterminate(busy);
    }

    /** @param percent the progress shown (0..100) */
    public void setProgress(int percent) {
        // Out-of-range values are clamped: -5 shows 0 and 150 shows 100.
        progressBar.setValue(Math.max(0, Math.min(100, percent)));
    }
}
