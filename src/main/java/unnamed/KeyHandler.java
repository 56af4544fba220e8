package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or view that takes part in the program's key handling: the key events of the program are offered to
 * the registered handlers in turn.
 */
public interface KeyHandler {

    /**
     * @param e a key event
     * @return true when this handler has dealt with the event and it must go no further
     */
    boolean handleKeyEvent(KeyEvent e);

    /**
     * @return false while the handler's window is locked (its navigation keys are then kept from going further);
     *         true by default
     */
    default boolean isUnlocked() {
        // Handlers that never lock keep this default, so their navigation keys are never held
        // back.
        return true;
    }
}
