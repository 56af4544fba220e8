package unnamed;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/** Messages shown to the user in a message box, one kind (errors, ...) each. */
public final class UserMessages {

    /**
     * The constructor is private, so the kinds of message are only the instances made here.
     */
    public static final UserMessages errors = new UserMessages(JOptionPane.ERROR_MESSAGE);

    private final int type;

    private UserMessages(int type) {
        this.type = type;
    }

    /** Shows the message of {@code key} with its arguments. */
    public void show(String key, Object... args) {
        // The box is centred on the active window. With none active the parent is null and
        // JOptionPane uses its default frame.
        JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                new Messages(key, args).toString(), null, type);
    }
}
