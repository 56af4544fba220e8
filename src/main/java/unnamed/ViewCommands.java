package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The commands a view can run ({@link BaseView#getCommands()}): a handler for each {@link CommandType}, and
 * whether a command of a type is running now.
 */
public class ViewCommands {

    /**
     * Both maps are concurrent, so commands of any type may run on several threads at once.
     */
    private final Map<CommandType, Consumer<PropertyMap>> handlers = new ConcurrentHashMap<>();
    private final Map<CommandType, AtomicInteger> running = new ConcurrentHashMap<>();

    /**
     * @param type the command type
     * @param argument what the command is about (not used to answer)
     * @return {@link Boolean#TRUE} while a command of the type is running, {@link Boolean#FALSE} otherwise
     */
    public Object query(CommandType type, Object argument) {
        // A type never run has no counter and answers FALSE.
        AtomicInteger count = running.get(type);
        // The argument is not read; only the type decides.
        return Boolean.valueOf(count != null && count.get() > 0);
    }

    /**
     * Runs a command on this thread.
     *
     * @param type the command type
     * @param arguments its arguments
     * @return true when a handler ran it
     */
    public boolean execute(CommandType type, PropertyMap arguments) {
        Consumer<PropertyMap> handler = handlers.get(type);
        // No handler: nothing is counted and false is returned.
        if (handler == null) {
            Log.logger.debug("no handler for " + type);
            return false;
        }
        // One counter per type, made on first use and kept; overlapping runs of a type are all
        // counted.
        AtomicInteger count = running.computeIfAbsent(type, t -> new AtomicInteger());
        count.incrementAndGet();
        try {
            // An exception from the handler leaves this method; the finally still lowers the
            // count.
            handler.accept(arguments);
        } finally {
            // Lowered in finally, so a failed command does not stay marked as running.
            count.decrementAndGet();
        }
        return true;
    }
}
