package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The progress of one task in a {@link Sizes} progress view: a title, a progress bar (0 to 100) and a message.
 */
public class ProgressHolder {

    private final JPanel panel = new JPanel(new BorderLayout(4, 0));
    private final JLabel title = new JLabel();
    private final JProgressBar bar = new JProgressBar(0, 100);
    private final JLabel message = new JLabel();

    /**
     * @param view the view that shows the task
     */
    public ProgressHolder(Sizes view) {
        // Prints the percentage on the bar.
        bar.setStringPainted(true);
        panel.add(title, BorderLayout.WEST);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(message, BorderLayout.SOUTH);
    }

    /** @return the component showing the progress */
    public JComponent getComponent() {
        return panel;
    }

    /** @param text the task's title */
    public void setTitle(String text) {
        // As in every setter here, the change goes through Sizes.onEdt instead of being made
        // directly.
        Sizes.onEdt(() -> title.setText(text));
    }

    /** @param text the current message */
    public void setMessage(String text) {
        Sizes.onEdt(() -> message.setText(text));
    }

    /** @param percent the progress, 0 to 100 */
    public void setProgress(Float percent) {
        // Null counts as 0, and values are clamped, so 150 shows 100 and -5 shows 0.
        float p = percent == null ? 0f : Math.max(0f, Math.min(100f, percent));
        Sizes.onEdt(() -> {
            // A set value ends the moving bar that start turned on.
            bar.setIndeterminate(false);
            // Rounded to the nearest whole percent: 42.5 shows 43.
            bar.setValue(Math.round(p));
        });
    }

    /** Starts showing the task as running (the bar moves until a progress is set). */
    public void start() {
        Sizes.onEdt(() -> bar.setIndeterminate(true));
    }
}
