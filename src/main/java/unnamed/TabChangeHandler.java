package unnamed;

import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the tab chosen in the session window ({@link MainWindow4}): the help its help button shows
 * ({@link ActionHandler7}) then is the help of that tab.
 */
public class TabChangeHandler implements ChangeListener {

    private final MainWindow4 window;

    /** @param window the session window */
    public TabChangeHandler(MainWindow4 window) {
        this.window = window;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The help button may not be built yet when the first tab change arrives; nothing is
        // updated then.
        if (window.toggleButton == null) {
            return;
        }
        for (ActionListener listener : window.toggleButton.getActionListeners()) {
            // The button can carry other listeners; only the help handlers are told to follow the
            // new tab.
            if (listener instanceof ActionHandler7) {
                ((ActionHandler7) listener).update();
            }
        }
    }
}
