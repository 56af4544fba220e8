package unnamed;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thread pools of the indexer, one per disk so reading and writing on different disks run side by side. */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** @return a pool of daemon threads named after the disk {@code root} (null for none) */
    public static ExecutorService newExecutor(Path root) {
        // Every thread of one pool shares this name; a null root gives "io-null".
        String name = "io-" + root;
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            // Daemon threads don't keep the JVM running at exit, and the cached pool adds threads
            // without limit.
            t.setDaemon(true);
            return t;
        });
    }

    /** @return the threads kept free of the indexer's workers (the user interface's) */
    public static int reservedThreads() {
        return 1;
    }
}
