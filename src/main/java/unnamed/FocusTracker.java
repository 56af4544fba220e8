/*
 * Hands a window's key events to its key handler, but only while that window has the focus.
 * Gaining the focus installs one dispatcher with the global keyboard focus manager, and losing the
 * focus removes it.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Gives a window's key handler the key events while the window has the focus.
 */
public class FocusTracker implements WindowFocusListener {

    private final KeyHandler handler;
    /**
     * The method reference is kept once because each evaluation of this::dispatch makes a new
     * object. Removing the dispatcher works only with the same instance that was added.
     */
    private final KeyEventDispatcher dispatcher;
    private boolean installed;

    /**
     * @param handler the window's key handler
     */
    public FocusTracker(KeyHandler handler) {
        this.handler = handler;
        this.dispatcher = this::dispatch;
    }

    private boolean dispatch(KeyEvent e) {
        // Returning false while the handler is unlocked lets the event go on to the focused
        // component. Otherwise the handler's answer decides whether dispatch stops here.
        return handler.isUnlocked() ? false : handler.handleKeyEvent(e);
    }

    @Override
    public synchronized void windowGainedFocus(WindowEvent e) {
        // The flag makes each add pair with exactly one remove.
        if (!installed) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
            installed = true;
        }
    }

    @Override
    public synchronized void windowLostFocus(WindowEvent e) {
        if (installed) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
            installed = false;
        }
    }
}
