package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the session's offset from the settings dialog's distance slider (hundredths).
 */
public class OffsetSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public OffsetSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The slider holds hundredths, so a value of 250 sets an offset of 2.5.
        dialog.applyOffset(dialog.minOffsetSlider.getValue() / 100.0d, true);
    }
}
