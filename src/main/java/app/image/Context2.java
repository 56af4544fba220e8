package app.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The context values are loaded in: it keeps the shared {@link CacheEntry} of each source, so that values read from
 * the same source share it. {@link Startup} is the context of the running program.
 */
public class Context2 {

    /** The context used when none is given. */
    public static final Context2 DEFAULT = new Context2();

    /**
     * Keyed by source id, so two sources share an entry only when they have the same id, and each
     * FileSource takes a new id.
     */
    private final Map<Long, CacheEntry> entries = new ConcurrentHashMap<>();

    protected Context2() {
    }

    /**
     * @param source a source
     * @return the shared entry of the source, made when there is none yet
     */
    public CacheEntry get(FileSource source) {
        // On a ConcurrentHashMap, computeIfAbsent makes at most one entry per id, even when called
        // from several threads at once.
        return entries.computeIfAbsent(source.getId(), id -> new CacheEntry(source));
    }

    /** @return the entry of the source, or null when there is none */
    public CacheEntry find(FileSource source) {
        return entries.get(source.getId());
    }

    /** @return whether more than one request holds the entry of the locator's source */
    public boolean hasMultipleRequests(Locator<?> locator) {
        CacheEntry entry = find(locator.source);
        // A source with no entry yet counts as held by at most one request.
        return entry != null && entry.getReferenceCount() > 1;
    }

    /**
     * The context of the running program.
     */
    public static final class Startup {

        /**
         * Volatile, so a context set by init is seen by get on other threads without a lock.
         */
        private static volatile Context2 context = DEFAULT;

        private Startup() {
        }

        /** Starts the program's context afresh. */
        public static synchronized void init() {
            // Entries of the replaced context stay there; only later get calls use the new one.
            context = new Context2();
        }

        /**
         * @param source a source
         * @return the shared entry of the source in the program's context
         */
        public static CacheEntry get(FileSource source) {
            return context.get(source);
        }
    }
}
