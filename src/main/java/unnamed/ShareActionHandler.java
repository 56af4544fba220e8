package unnamed;

/**
 * Tells which shared files wait to be fetched: those marked pending and not queued yet; the user may fetch them
 * while the program is online.
 */
public class ShareActionHandler {

    private final DownloadQueue queue;

    public ShareActionHandler(DownloadQueue queue) {
        this.queue = queue;
    }

    /** The record's notes changed: it waits to be exchanged again. */
    public void onNotesSaved(ManagedFile file) {
        file.setState(EntryState.PENDING, true);
    }

    /** The record was validated: its exchange is done. */
    public void onValidated(ManagedFile file) {
        file.setState(EntryState.DONE, true);
    }

    public boolean isPending(ManagedFile file) {
        // A file already queued is not pending, so it is not offered for fetching twice.
        return file.getState() == EntryState.PENDING && !queue.isQueued(file);
    }

    public boolean canEdit() {
        AppContext7 app = AppContext7.getInstance();
        // With no application instance editing is allowed; only an offline instance forbids it.
        return app == null || !app.isOffline();
    }
}
