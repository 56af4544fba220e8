package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.text.JTextComponent;

/**
 * Follows the focus of an editable form field: entering it selects its text, leaving it tells the program that
 * the field may have changed. Made for a detached window, it follows the window's focus instead: when the window
 * gets the focus and nothing in it holds it, its root pane takes it, so that the window's keys act at once.
 */
public class FocusHandler implements FocusListener, WindowFocusListener {

    private final JTextComponent field;
    private final AppContext7 context;

    /**
     * @param field the field
     * @param context the program told of the change, or null
     */
    public FocusHandler(JTextComponent field, AppContext7 context) {
        this.field = field;
        this.context = context;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Only editable fields get their text selected on entry, so read-only fields keep their
        // caret where it was.
        if (field.isEditable()) {
            field.selectAll();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Clears the selection so that a field the focus has left shows no selected text.
        field.select(0, 0);
        // The context is null for handlers made for a window. A read-only field cannot have
        // changed, so no refresh is sent for it.
        if (context != null && field.isEditable()) {
            context.refresh(field);
        }
    }

    /**
     * Set only by the window constructor. It stays null for handlers that follow a field.
     */
    private javax.swing.JFrame window;

    /**
     * @param window the detached window whose focus is followed
     */
    public FocusHandler(javax.swing.JFrame window) {
        // Field and context are null here, so an instance made this way must be used only as a
        // window focus listener. focusGained and focusLost would reach the null field.
        this(null, null);
        this.window = window;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // The root pane takes the focus only when no component in the window has held it. A field
        // the user left is not robbed of the focus when the window comes back.
        if (window != null && window.getMostRecentFocusOwner() == null) {
            window.getRootPane().requestFocusInWindow();
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
