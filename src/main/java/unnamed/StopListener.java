package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

/**
 * The stop button of a link records panel's extended options: tracking ends, the run button is on again.
 */
public class StopListener implements ActionListener {

    private final SettingsPanel panel;

    public StopListener(SettingsPanel panel, Consumer<DisplayTarget> consumer) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The stop button is disabled so it cannot be pressed twice. The stop button and status
        // label must exist.
        panel.stopButton.setEnabled(false);
        panel.statusLabel.setEnabled(false);
        // The run button may be absent.
        if (panel.runButton != null) {
            panel.runButton.setEnabled(true);
        }
    }
}
