package unnamed;

import java.awt.event.KeyEvent;

/** A window that takes the key events of the program while it shows ({@link App#dialogShown}). */
public interface KeyEventHandler {

	/** @return whether the event was used up */
	boolean onKeyEvent(KeyEvent event);
}
