package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The project source for work without a connection: the files named at start (see
 * {@link MainLauncher}'s option parsing); the project is the package that holds the first of them.
 */
public class OfflineSource extends PackageBase {

    /**
     * Static and guarded by the class lock, so there is one list for the whole program.
     */
    private static final List<String> files = new ArrayList<>();

    /**
     * Registers the files to work on offline (replacing those registered before).
     */
    public static synchronized void register(List<String> paths) {
        files.clear();
        if (paths != null) {
            files.addAll(paths);
        }
    }

    /**
     * @return the files registered for offline work
     */
    public static synchronized List<String> getFiles() {
        // Copied under the lock, so callers can iterate without holding it and can't change what
        // is registered.
        return Collections.unmodifiableList(new ArrayList<>(files));
    }

    /**
     * @return true when files were registered for offline work
     */
    public static synchronized boolean hasFiles() {
        return !files.isEmpty();
    }

    @Override
    public Object open(AppContext3 ctx, EntryLibrary library) {
        // Only the first non-blank path counts; later files don't change what opens. With none
        // registered, the base package's open runs instead.
        for (String file : getFiles()) {
            if (file != null && !file.isBlank()) {
                Path path = Paths.get(file);
                return ExtensionPackage.forPath(path, false);
            }
        }
        return super.open(ctx, library);
    }
}
