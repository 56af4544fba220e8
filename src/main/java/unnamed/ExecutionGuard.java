package unnamed;

import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import geometry.Ray3;

/**
 * The base of the program's model readers: what a reader can't do ends in {@link #unsupported}.
 */
public abstract class ExecutionGuard {

    /** A progress listener (done, total) that ignores the progress. */
    public static final BiConsumer<Long, Long> NO_OP = (done, total) -> { };

    /** The same as {@link #NO_OP}. */
    public static final BiConsumer<Long, Long> noOp = NO_OP;

    /** how far the reading is */
    protected final AtomicInteger progress = new AtomicInteger();
    /**
     * Used until setOptions replaces it. setOptions(null) leaves no options at all.
     */
    protected ImportOptions config = new ImportOptions();
    /** what the reading made, by key */
    protected final PropertyMap results = new PropertyMap();
    protected String formatName;
    protected String blockName;
    /** the import the reading is part of, or null */
    protected FileEntry session;
    /** where the items read are placed, or null to leave them */
    protected Ray3 ray;
    /** the entry info of the file the reading is recorded as exported to, or null */
    protected EntryInfo exportInfo;
    /**
     * Stays the default when the constructor is given null. This way a null listener passed in
     * never replaces it.
     */
    private ProgressListener3 listener = StatusSinks.EMPTY;

    protected ExecutionGuard() {
    }

    /** @param listener told the reading's steps and failures (none when null) */
    protected ExecutionGuard(ProgressListener3 listener) {
        // A null listener keeps the default sink rather than being stored.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public ProgressListener3 getListener() {
        return listener;
    }

    public void setOptions(ImportOptions options) {
        config = options;
    }

    /** As {@link #read(ByteSource)}. */
    public Layer load(ByteSource stream) throws Exception {
        // Subclasses change load only by overriding read.
        return read(stream);
    }

    /** @return what the reading made, by key */
    public PropertyMap getRegistry() {
        return results;
    }

    /** Counts one more entry read as the reading's progress. */
    protected void advance(ByteSource stream, Counter counter, FileEntry session, ProgressListener3 listener) {
        // The progress is set to the counter's count, not added to. So readers sharing one counter
        // report the same total.
        counter.increment();
        progress.set(counter.getCount());
    }

    /** @return the root of the tree read */
    public TreeNode2 getRoot() {
        // unsupported() always throws, so this never returns normally.
        return unsupported();
    }

    /** Reads a model from a stream into a layer. */
    public Layer read(ByteSource stream) throws Exception {
        // unsupported() yields a TreeNode2, not a Layer, so it cannot be returned here. The return
        // after it is never reached.
        unsupported();
        return null;
    }

    /** Reads a model from text. */
    public void read(InputStreamReader reader) throws Exception {
        unsupported();
    }

    /** Called for what the reader can't do. */
    public TreeNode2 unsupported() {
        // The message is the subclass's simple name, so the failure shows which reader lacked the
        // operation.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
