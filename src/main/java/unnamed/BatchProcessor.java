package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The readers of an indexing run ({@link BulkIndexer}): worker threads read the point files, fill free buffers
 * ({@link CacheItem}) with their points and hand the full ones to the indexer's queue.
 */
public class BatchProcessor {

    /** set while the memory runs low */
    public volatile boolean memoryLow;
    private final ExecutorService executor;
    private final Queue<CacheItem> output;
    private final List<CacheItem> free;
    private final ScanOptions options;
    private final IndexNode root;
    private final Queue<CacheItem> filling = new ConcurrentLinkedQueue<>();
    private final AtomicLong read = new AtomicLong();
    private Consumer<String> print = s -> { };
    private volatile long total;
    private volatile boolean finished;
    private volatile Exception error;

    /**
     * @param bufferSize the points a buffer holds
     * @param output     where the full buffers go
     * @param free       the free buffers
     * @param root       the octree the points go to
     */
    public BatchProcessor(ExecutorService executor, int bufferSize, Queue<CacheItem> output, List<CacheItem> free,
            ScanOptions options, IndexNode root) {
        this.executor = executor;
        this.output = output;
        this.free = free;
        this.options = options;
        this.root = root;
    }

    /** @param print told of a file that can't be read */
    public void setListener(ProgressListener2 listener, Consumer<String> print) {
        this.print = print;
    }

    /**
     * Reads the files with up to {@code threads} workers.
     *
     * @param total  the points of all files
     * @param budget the most buffers in use
     * @return done when every file is read (failed with the first error)
     */
    public CompletableFuture<Void> start2(Deque<SourceFile> files, long total, int budget, int threads) {
        this.total = total;
        // At least one worker even with no files, and never more workers than files; a worker that
        // finds the deque empty ends at once.
        int n = Math.max(1, Math.min(threads, files.size()));
        CompletableFuture<?>[] workers = new CompletableFuture<?>[n];
        for (int i = 0; i < n; i++) {
            workers[i] = CompletableFuture.runAsync(() -> {
                SourceFile f;
                // Workers share the deque, and poll is synchronized on it, so each file is read by
                // exactly one worker.
                while ((f = poll(files)) != null) {
                    readFile(f);
                }
            }, executor);
        }
        return CompletableFuture.allOf(workers).whenComplete((v, e) -> {
            if (e != null) {
                // allOf fails with a CompletionException around the worker's failure; the cause is
                // unwrapped so getError gives the reader's own exception.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                error = cause instanceof Exception ? (Exception) cause : new Exception(cause);
            }
            // Set after error, so a reader that sees finished also sees the error.
            finished = true;
        });
    }

    private static SourceFile poll(Deque<SourceFile> files) {
        synchronized (files) {
            return files.poll();
        }
    }

    private void readFile(SourceFile f) {
        String name = f.getPath().getFileName().toString();
        InputSource layout = options.pointFormat instanceof InputSource ? (InputSource) options.pointFormat
                : InputSources.defaults;
        // A one-element array because the lambda swaps in a new buffer and cannot assign a local.
        CacheItem[] item = { take(name, layout) };
        item[0].fileStart = true;
        try {
            f.read(p -> {
                // A full buffer goes on only when one more point arrives, so a buffer that fills
                // on the file's last point leaves in the finally block marked fileEnd.
                if (item[0].isFull()) {
                    hand(item[0]);
                    item[0] = take(name, layout);
                }
                if (options.filterEnabled && options.pointFilter != null && !options.pointFilter.test(p)) {
                    // Filtered points are skipped but still counted, so read can reach total.
                    item[0].skip();
                } else {
                    item[0].add(p);
                }
                read.incrementAndGet();
            });
        } catch (IOException e) {
            print.accept(e.getMessage());
            throw new UncheckedIOException(e);
        } finally {
            // The last buffer always goes to output marked as the file's end, even when it is
            // partial or the read failed.
            item[0].fileEnd = true;
            hand(item[0]);
        }
    }

    private CacheItem take(String name, InputSource layout) {
        CacheItem item;
        // Waits in 1 ms steps until a buffer is free; an interrupt keeps the flag set and fails
        // this worker.
        while ((item = BulkIndexer.pollItem(free)) == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        item.start(name, root, layout);
        // Kept in filling until handed on, so getQueued shows the buffers in progress.
        filling.add(item);
        return item;
    }

    private void hand(CacheItem item) {
        filling.remove(item);
        output.add(item);
    }

    public boolean hasProgress() {
        return read.get() > 0 || finished;
    }

    /** @return the part of the points read (0..1) */
    public float getProgress() {
        // With total 0 this is 0 until finished, then 1; otherwise 250 read of 1000 gives 0.25.
        return total == 0 ? (finished ? 1 : 0) : (float) read.get() / total;
    }

    /** @return the points read so far */
    public long getPointCount() {
        return read.get();
    }

    /** @return the buffers being filled */
    public Queue<CacheItem> getQueued() {
        return filling;
    }

    public boolean isFinished() {
        return finished;
    }

    /** @return the first error of the readers, or null */
    public Exception getError() {
        return error;
    }
}
