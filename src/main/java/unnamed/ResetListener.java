package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Reset button of the {@link DialogTestFrame}: its progress dialog goes back to its first message with no
 * progress, and the frame's text field is cleared.
 */
public class ResetListener implements ActionListener {

    private final DialogTestFrame frame;

    public ResetListener(DialogTestFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both are reset on every press, even when they already hold nothing.
        frame.dialog.reset();
        frame.textField.setText("");
    }
}
