package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The window of the stats tracker ({@link ReminderService}) that plays a loaded camera sequence over a time
 * interval: it shows the sequence and the interval.
 */
public class IntervalFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel("", SwingConstants.CENTER);

    public IntervalFrame() {
        // Closing disposes only this window and leaves the rest of the program running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(label, BorderLayout.CENTER);
    }

    /**
     * Shows what is played.
     *
     * @param sequence the sequence played, or null
     * @param start the start of the interval
     * @param end the end of the interval
     * @param step the step of the interval
     */
    public void show(CameraSequence sequence, long start, long end, long step) {
        // A null sequence gives an empty title and name, but the interval is still shown.
        String name = sequence == null ? "" : sequence.getName();
        setTitle(name);
        // For example, a sequence named Walk gives "Walk [0, 5000] / 100".
        label.setText(name + " [" + start + ", " + end + "] / " + step);
    }
}
