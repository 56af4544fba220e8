package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the session's height from the settings dialog's maximum distance slider (metres).
 */
public class MaxMetresSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public MaxMetresSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs on every change, including those while the slider is still dragged.
        dialog.applyHeight(dialog.maxMetresSlider.getValue(), true);
    }
}
