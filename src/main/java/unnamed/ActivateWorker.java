package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Activates the licence of the licence window ({@link MainDialog}) in the background; when done the window
 * shows the new state, or the library's refusal.
 */
public class ActivateWorker extends SwingWorker<Boolean, Void> {

    protected final MainDialog dialog;

    public ActivateWorker(MainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        // Runs off the event thread, so a slow activation does not freeze the window.
        return dialog.license.activate();
    }

    @Override
    protected void done() {
        // Stays false when the task was interrupted or threw, so those cases show the refusal
        // message.
        boolean activated = false;
        try {
            activated = get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(Log.stackTrace(e.getCause()));
        }
        // done() runs on the event thread, so the widgets are updated here.
        dialog.importButton.setEnabled(!dialog.license.isImportLocked());
        dialog.refresh();
        // A success blanks the label with a single space.
        String message = activated ? " " : dialog.license.getErrorMessage();
        dialog.errorLabel.setText(message);
        if (!activated) {
            JOptionPane.showMessageDialog(dialog, message, dialog.license.getProductName(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
