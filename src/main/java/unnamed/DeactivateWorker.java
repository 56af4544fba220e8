package unnamed;

/**
 * Gives the activation of the licence of the licence window ({@link MainDialog}) back in the background; when
 * done the window shows the new state, or the library's refusal, as after {@link ActivateWorker}.
 */
public class DeactivateWorker extends ActivateWorker {

    public DeactivateWorker(MainDialog dialog) {
        super(dialog);
    }

    @Override
    protected Boolean doInBackground() {
        // Runs on the worker thread; the result goes through the completion handling inherited
        // from ActivateWorker.
        return dialog.license.deactivate();
    }
}
