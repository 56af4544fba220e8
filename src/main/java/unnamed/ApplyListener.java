package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Apply button of the {@link DialogTestFrame}: the text typed in the frame is given to its progress dialog,
 * as the progress in percent when it is a number, otherwise as the message, and the dialog is shown.
 */
public class ApplyListener implements ActionListener {

    private final DialogTestFrame frame;

    public ApplyListener(DialogTestFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Trimmed so that surrounding blanks never reach the message label.
        String text = frame.textField.getText().trim();
        try {
            // The text is in percent and the progress is a fraction, so 50 becomes 0.5. Text such
            // as "NaN" or "Infinity" also parses as a number.
            frame.dialog.setProgress(Double.parseDouble(text) / 100.0);
        } catch (NumberFormatException notANumber) {
            frame.dialog.getMessageLabel().setText(text);
        }
        frame.dialog.setVisible(true);
    }
}
