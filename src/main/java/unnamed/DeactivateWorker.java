package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Gives the activation of the licence of the licence window ({@link MainDialog}) back in the background; when
 * done the window shows the new state, or the library's refusal.
 */
public class DeactivateWorker extends SwingWorker<Boolean, Void> {

    private final MainDialog dialog;

    public DeactivateWorker(MainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.license.deactivate();
    }

    @Override
    protected void done() {
        boolean deactivated = false;
        try {
            deactivated = get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(Log.stackTrace(e.getCause()));
        }
        dialog.importButton.setEnabled(!dialog.license.isImportLocked());
        dialog.refresh();
        String message = deactivated ? " " : dialog.license.getErrorMessage();
        dialog.errorLabel.setText(message);
        if (!deactivated) {
            JOptionPane.showMessageDialog(dialog, message, dialog.license.getProductName(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
