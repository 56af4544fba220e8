package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the session's depth from the settings dialog's minimum distance slider (metres).
 */
public class MinMetresSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public MinMetresSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Fires on every change of the slider, also while it is still being dragged.
        dialog.applyDepth(dialog.minMetresSlider.getValue(), true);
    }
}
