package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps managed files in step with the subscription server: a synced file takes the date of its file on disk and
 * is known under its layer's reference; a file's content is fetched from the server into the file.
 */
public final class FileSyncHelper {

    /**
     * Keyed by reference; syncing another file with the same reference replaces the earlier entry.
     */
    private static final Map<ClassLoaderRef, ManagedFile> byRef = new ConcurrentHashMap<>();
    /**
     * One server is shared by every file.
     */
    private static final RemoteSource server = new RemoteSource();

    private FileSyncHelper() {
    }

    /** @return the synced file loaded under the reference, or null */
    public static ManagedFile lookup(ClassLoaderRef ref) {
        return byRef.get(ref);
    }

    /**
     * Records the file as synced with the file at the path.
     *
     * @param reload whether the date is read from the file on disk first
     */
    public static void sync(ManagedFile file, Path path, boolean reload) {
        // The date returned is not used here; the call is made for its effect when reload is set.
        file.getDate(reload);
        ClassLoaderRef ref = file.getRef(false);
        // A file without a reference is still synced, but lookup cannot find it.
        if (ref != null) {
            byRef.put(ref, file);
        }
    }

    /** @return the server the file comes from */
    public static RemoteSource getSource(ManagedFile file) {
        // Every file gets the same server, whatever the argument.
        return server;
    }

    /**
     * Fetches the file's content from the server into the file, in the background; the file's status becomes
     * up to date, or the error when it fails.
     *
     * @return completes with whether the file was fetched
     */
    public static CompletableFuture<Boolean> fetch(RemoteSource source, ManagedFile file, AppContext7 app) {
        // No executor is given, so the work runs on the common fork-join pool.
        return CompletableFuture.supplyAsync(() -> {
            try {
                // The whole download is held in memory, then replaces the file's bytes.
                Files.write(file.getPath(), source.download(file.getName()));
                // Synced only after the write, so the date read from disk is the new file's.
                sync(file, file.getPath(), true);
                file.setStatus(EntryStatus.UP_TO_DATE);
                return true;
            } catch (IOException e) {
                Log.logger.warn(Log.describe(e));
                file.setStatus(EntryStatus.ERROR);
                return false;
            }
        });
    }
}
