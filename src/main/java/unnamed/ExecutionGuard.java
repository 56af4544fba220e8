package unnamed;

import java.io.InputStreamReader;
import java.util.function.BiConsumer;

/**
 * The base of the program's model readers: what a reader can't do ends in {@link #unsupported}.
 */
public abstract class ExecutionGuard {

    /** A progress listener (done, total) that ignores the progress. */
    public static final BiConsumer<Long, Long> NO_OP = (done, total) -> { };

    /** The same as {@link #NO_OP}. */
    public static final BiConsumer<Long, Long> noOp = NO_OP;

    /** @return the root of the tree read */
    public TreeNode2 getRoot() {
        return unsupported();
    }

    /** Reads a model from a stream into a layer. */
    public Layer read(ByteSource stream) throws Exception {
        unsupported();
        return null;
    }

    /** Reads a model from text. */
    public void read(InputStreamReader reader) throws Exception {
        unsupported();
    }

    /** Called for what the reader can't do. */
    public TreeNode2 unsupported() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
