package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Keeps the folder the program synchronises with external devices (the preferences' third folder): its target
 * can be moved to another folder, after which the old one is released.
 */
public class SyncHandler {

    /**
     * Stays null until the first successful relocate.
     */
    private Target target;

    /** @return the folder synchronised now */
    public Target getTarget() {
        return target;
    }

    /**
     * Moves the synchronisation to {@code folder} (made when missing).
     *
     * @return {@link SyncResult#UNCHANGED} when it is the folder in use, {@link SyncResult#FAILED} when it can't
     *         be made or written
     */
    public SyncResult relocate(File folder) {
        if (folder == null) {
            return SyncResult.FAILED;
        }
        // Absolute and normalised, in the same form as Target, so one folder written two ways
        // compares equal.
        Path path = folder.toPath().toAbsolutePath().normalize();
        // Same folder: nothing is created and the target is unchanged.
        if (target != null && path.equals(target.getPath())) {
            return SyncResult.UNCHANGED;
        }
        try {
            // Succeeds when the folder already exists, and fails when a file stands at that path.
            Files.createDirectories(path);
        } catch (java.io.IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return SyncResult.FAILED;
        }
        // On any failure the current target is kept.
        if (!Files.isWritable(path)) {
            return SyncResult.FAILED;
        }
        // The old target is simply replaced here; releasing it is a separate call.
        target = new Target(path);
        return SyncResult.SUCCESS;
    }

    /**
     * Releases {@code folder}, the one synchronised before: it is no longer watched.
     */
    public void release(Path folder) {
        Log.logger.info(String.valueOf(folder));
    }

    /**
     * The folder a {@link SyncHandler} synchronises.
     */
    public static class Target {

        private final Path path;

        Target(Path path) {
            // Normalised again, so a Target built elsewhere compares the same way as in relocate.
            this.path = path.toAbsolutePath().normalize();
        }

        public Path getPath() {
            return path;
        }
    }
}
