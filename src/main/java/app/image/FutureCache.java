package app.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Values read in the background, one read per key: {@link #getFuture} starts the read of a key the first time and
 * gives the same future after that.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class FutureCache<K, V> {

    /**
     * Shared by all caches. The threads are daemons, so reads still running don't keep the program
     * from ending. The pool adds threads as more reads run at once.
     */
    private static final ExecutorService readers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "image-reader");
        thread.setDaemon(true);
        return thread;
    });

    private final Function<K, V> reader;
    private final Map<K, ImageFuture<V>> futures = new ConcurrentHashMap<>();

    /** @param reader reads the value of a key */
    public FutureCache(Function<K, V> reader) {
        this.reader = reader;
    }

    /** @return the future of the key's value, its read started when it is the first */
    public ImageFuture<V> getFuture(K key) {
        // The read is submitted inside computeIfAbsent, so it starts only once per key. A failed
        // or cancelled future stays in the map and is given again for that key.
        return futures.computeIfAbsent(key, k -> {
            ImageFuture<V> future = new ImageFuture<>(k, () -> reader.apply(k));
            readers.execute(future);
            return future;
        });
    }
}
