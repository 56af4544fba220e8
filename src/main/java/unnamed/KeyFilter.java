package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window that tells whether a key event is one of its navigation keys (arrows, Home, End), so that the key
 * can be handed to its views instead of the focused control.
 */
public interface KeyFilter {

    /**
     * @param event the key event
     * @return whether the key navigates in the window's views
     */
    boolean isNavigationKey(KeyEvent event);
}
