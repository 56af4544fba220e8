package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Keeps the dialogs that are open over the main window, so that the main window gets the focus back once the
 * last of them is closed.
 */
public class DialogRegistry {

    private final JFrame mainFrame;
    /**
     * Every method locks the registry, because this list is not thread-safe on its own.
     */
    private final List<Window> open = new ArrayList<>();

    public DialogRegistry(JFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /** Notes that {@code dialog} is now open. */
    public synchronized void register(Window dialog) {
        // Each window is kept once, so a single remove takes it out completely.
        if (!open.contains(dialog)) {
            open.add(dialog);
        }
    }

    /** Notes that {@code dialog} is closed. */
    public synchronized void unregister(Window dialog) {
        open.remove(dialog);
    }

    /**
     * Called when a dialog has been hidden: forgets the dialogs no longer shown and, when none is left, brings
     * the main window to the front with the focus.
     */
    public synchronized void restoreFocus() {
        // Windows no longer shown are dropped first, so a dialog hidden without unregister does
        // not keep the focus from returning.
        open.removeIf(window -> !window.isShowing());
        // The focus returns only when no dialog is left and the main window is on screen. A null
        // frame is skipped.
        if (open.isEmpty() && mainFrame != null && mainFrame.isShowing()) {
            mainFrame.toFront();
            mainFrame.requestFocus();
        }
    }

    /**
     * Called before a file chooser opens over the dialogs: the dialogs already closed are forgotten, so that the
     * chooser is placed over one that is still shown.
     */
    public synchronized void beforeFileDialog() {
        // Only windows that are no longer displayable are dropped here. Hidden but displayable
        // ones stay, unlike in restoreFocus.
        open.removeIf(window -> !window.isDisplayable());
    }
}
