package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a transform panel's new step in its label when the step's spinner changes.
 */
class ChangeHandler implements ChangeListener {

    private final TransformPanel panel;

    ChangeHandler(TransformPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The event is not read; the panel updates its label from its own state.
        panel.updateLabel();
    }
}
