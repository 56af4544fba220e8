package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * A statement of a connection, made on first use by each thread and reused by it afterwards.
 *
 * @param <T> the kind of statement
 */
public class StatementHolder<T> {

    /**
     * Copy-on-write, so threads can add statements while another thread iterates getAll without a
     * ConcurrentModificationException.
     */
    private final List<T> all = new CopyOnWriteArrayList<>();
    private final ThreadLocal<T> current;

    public StatementHolder(Supplier<T> factory) {
        // The factory runs once per thread, on that thread's first get. A non-null result is also
        // recorded in all. A null result is not recorded; the thread keeps null, and the factory
        // is not called again for that thread.
        current = ThreadLocal.withInitial(() -> {
            T statement = factory.get();
            if (statement != null) {
                all.add(statement);
            }
            return statement;
        });
    }

    /** @return this thread's statement (null when it could not be made) */
    public T get() {
        return current.get();
    }

    /** @return the statements made so far */
    public List<T> getAll() {
        // The live list, not a copy.
        return all;
    }
}
