package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

/**
 * The run button of a link records panel's extended options: the panel starts to follow its target (the consumer
 * attaches it), and the stop button takes over.
 */
public class RunListener implements ActionListener {

    private final SettingsPanel panel;
    private final Consumer<DisplayTarget> consumer;
    private final DisplayTarget target;

    public RunListener(SettingsPanel panel, Consumer<DisplayTarget> consumer, DisplayTarget target) {
        this.panel = panel;
        this.consumer = consumer;
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The consumer runs first. If it throws, the buttons keep their old state.
        consumer.accept(target);
        // Run is disabled and stop enabled, so one run is active at a time.
        panel.runButton.setEnabled(false);
        panel.stopButton.setEnabled(true);
        panel.statusLabel.setEnabled(true);
    }
}
