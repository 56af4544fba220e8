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

    private final Sizes view;
    private final JPanel panel = new JPanel(new BorderLayout(4, 0));
    private final JLabel title = new JLabel();
    private final JProgressBar bar = new JProgressBar(0, 100);
    private final JLabel message = new JLabel();
    private volatile boolean started;
    private volatile float progress;

    /**
     * @param view the view that shows the task
     */
    public ProgressHolder(Sizes view) {
        this.view = view;
        bar.setStringPainted(true);
        panel.add(title, BorderLayout.WEST);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(message, BorderLayout.SOUTH);
    }

    /** @return the view that shows the task */
    public Sizes getView() {
        return view;
    }

    /** @return the component showing the progress */
    public JComponent getComponent() {
        return panel;
    }

    /** @param text the task's title */
    public void setTitle(String text) {
        Sizes.onEdt(() -> title.setText(text));
    }

    /** @return the task's title */
    public String getTitle() {
        return title.getText();
    }

    /** @param text the current message */
    public void setMessage(String text) {
        Sizes.onEdt(() -> message.setText(text));
    }

    /** @return the current message */
    public String getMessage() {
        return message.getText();
    }

    /** @param percent the progress, 0 to 100 */
    public void setProgress(Float percent) {
        float p = percent == null ? 0f : Math.max(0f, Math.min(100f, percent));
        progress = p;
        Sizes.onEdt(() -> {
            bar.setIndeterminate(false);
            bar.setValue(Math.round(p));
        });
    }

    /** @return the progress, 0 to 100 */
    public float getProgress() {
        return progress;
    }

    /** Starts showing the task as running (the bar moves until a progress is set). */
    public void start() {
        started = true;
        Sizes.onEdt(() -> bar.setIndeterminate(true));
    }

    /** @return whether the task was started */
    public boolean isStarted() {
        return started;
    }
}
