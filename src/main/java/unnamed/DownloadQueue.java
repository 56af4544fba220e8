package unnamed;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The files being fetched from the subscription server, one after the other; a fetched file's state becomes
 * {@link EntryState#DONE} (or {@link EntryState#ERROR}).
 */
public class DownloadQueue {

    private final AppContext7 app;
    private final ShareActionHandler checker = new ShareActionHandler(this);
    /**
     * Copy-on-write because isQueued reads without the lock and completion removes entries from
     * another thread.
     */
    private final List<ManagedFile> queued = new CopyOnWriteArrayList<>();
    /**
     * Starts completed, so the first fetch begins at once.
     */
    private CompletableFuture<Boolean> last = CompletableFuture.completedFuture(true);

    public DownloadQueue(AppContext7 app) {
        this.app = app;
    }

    public ShareActionHandler getChecker() {
        return checker;
    }

    private volatile ValidationMode validationMode = ValidationMode.DEFAULT;

    /** @return which directions the records of shared entries may take */
    public ValidationMode getValidationMode() {
        return validationMode;
    }

    public boolean isQueued(ManagedFile file) {
        return queued.contains(file);
    }

    /**
     * Queues the file's fetch.
     *
     * @param wait whether to wait until it is done
     */
    public synchronized void enqueue(ManagedFile file, boolean wait) {
        // A file already waiting or being fetched is not queued twice. The method is synchronized,
        // so the check and the add happen together.
        if (isQueued(file)) {
            return;
        }
        queued.add(file);
        // Ignoring the previous result lets the next fetch run even when the one before failed.
        // Fetches run strictly one after another, in enqueue order.
        last = last.handle((ok, error) -> null)
                .thenCompose(v -> FileSyncHelper.fetch(FileSyncHelper.getSource(file), file, app))
                .whenComplete((ok, error) -> {
                    queued.remove(file);
                    // A failed fetch leaves ok null, so it ends as ERROR.
                    file.setState(Boolean.TRUE.equals(ok) ? EntryState.DONE : EntryState.ERROR);
                });
        if (wait) {
            // Waits for this file's fetch, which is now the end of the chain. If that fetch
            // failed, join throws a CompletionException.
            last.join();
        }
    }
}
