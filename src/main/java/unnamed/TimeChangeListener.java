package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the overview's clock to the time slider's second after the node's start, which moves the scheduled objects.
 */
class TimeChangeListener implements ChangeListener {

    private final TransformFrame frame;
    private final long startMillis;

    TimeChangeListener(TransformFrame frame, long startMillis) {
        this.frame = frame;
        this.startMillis = startMillis;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Slider changes made before the view exists are ignored.
        if (frame.view == null) {
            return;
        }
        // The slider value is in seconds: 90 puts the clock 90,000 ms past startMillis. 1000L
        // keeps the product in long arithmetic.
        frame.view.getCalendar().setTimeInMillis(startMillis + ((JSlider) e.getSource()).getValue() * 1000L);
        frame.view.step(0);
    }
}
