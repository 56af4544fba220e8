/*
 * Builds a node-keyed point cache from large input files. execute prepares a file plan and thread
 * pools, preallocates a pool of direct byte buffers, sizes the tree root from auxiliary bounds and
 * density, then starts a BatchProcessor. Buffers move from the free list pending, through the
 * pipeline, into idleQueue; processQueue spreads each filled buffer into per-node pending entries
 * and writes the front entries out whenever they grow past a byte limit. When input ends,
 * flushEntries writes the remaining entries into one file with an in-memory table. Two monitor
 * threads report progress and memory headroom while the static byte counters are shared by every
 * thread.
 */
package unnamed;

import annotations.NotNull;

import geometry.AngleRange;
import geometry.Vector3;
import app.image.Context2;
import app.image.Distribution;
import app.image.FrameStyle;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

/**
 * 大文件预处理：建立文件的树形缓存
 */
public class BulkIndexer {
    /**
     * Filled in the static initializer with (1,3), (0,1), (3,5) and then (x, x+2) for odd x from 5
     * to 49, which is 26 points in all.
     */
    private final static List<Point2f> offsets;//偏移量数组

    /**
     * Spill threshold used by processQueue: when pending entry sizes sum past 10,485,760 bytes,
     * entries are taken from the front of the sorted list until the sum is at or below it.
     */
    private final static int MAX_BUFFER_BYTES = 10 * 1024 * 1024;
    private final static int maxEntries = 10000;

    public final static long timeoutMillis = 3 * 1000L;
    /**
     * Points held by one CacheItem; its direct buffer is bufferSize times the point size, e.g.
     * 100,000 points of 16 bytes gives 1,600,000 bytes.
     */
    final static int bufferSize = 100_000;
    /**
     * Starting pool size; execute resets maxBudget to this and allocates that many buffers, so
     * with 16-byte points it reserves 500 × 1.6 MB = 800 MB of direct memory up front.
     */
    public static final int defaultCount = 500;
    private static final float loadFactor = 0.6f;
    private ExecutorService scanExecutor;
    private ExecutorService workerExecutor;
    private ExecutorService loaderExecutor;
    /**
     * Free buffers shared by the pipeline and processQueue; the static helpers below synchronize
     * on the list itself because ArrayList is not thread-safe.
     */
    private ArrayList<CacheItem> pending = new ArrayList<>();//还没使用过的缓存
    /**
     * Filled buffers handed from the pipeline to processQueue; a concurrent deque so both sides
     * can use it without extra locks.
     */
    private Queue<CacheItem> idleQueue = new ConcurrentLinkedDeque<>();//内存空闲队列，用于关联读数据的任务和写数据到文件的任务
    private final FileSource fileSource;
    private boolean running;
    /**
     * Built lazily by prepare and reused on later calls.
     */
    private CachePlan plan;//缓存映照关系
    private BatchProcessor pipeline;
    private int threadCount;
    /**
     * Static counters shared across threads and instances; they are zeroed only in the static
     * initializer, so they keep growing across runs in the same JVM.
     */
    private static long bytesWritten;
    private static long bytesRead;
    private static long bytesTotal;
    private ExecutorService singleExecutor;
    private IndexTree tree = null;
    private long startTime;
    private String label = "";
    private long sizeEstimate;
    private long entryCount;
    /**
     * Fraction in 0..1 copied from the pipeline; getProgress scales it to a percentage.
     */
    private float progress = 0;
    /**
     * (bytesWritten + bytesRead) divided by the estimated bytes, entryCount times point size;
     * getMemoryRatio scales it to a percentage.
     */
    private float memoryRatio = 0;
    /**
     * Set only after the buffer pool is allocated and cleared on every failure path and at the
     * end; both monitor threads loop while it is true.
     */
    private boolean busy = false;
    /**
     * Upper bound on the free list enforced by offerItem; moved by adjustBudget.
     */
    private int maxBudget = defaultCount;
    protected IndexContext<IndexTree> context;
    /**
     * Holds the two-slot array created in the static initializer.
     */
    private static ArrayUtil[] guard;
    /**
     * Message table of 97 entries built once in the static initializer and indexed by position
     * throughout the class.
     */
    private static final String[] strings;

    public ArrayList<CacheItem> getPending() {
        return pending;
    }

    public Queue<CacheItem> getIdleQueue() {
        return idleQueue;
    }

    /**
     * Null until execute has created the pipeline.
     */
    public Queue<CacheItem> getQueued() {
        return pipeline != null ? pipeline.getQueued() : null;
    }

    private ProcessMode getMode() {
        return getConfig().units;
    }

    public BatchProcessor getPipeline() {
        return pipeline;
    }

    public long getStartTime() {
        return startTime;
    }

    public IndexTree getTree() {
        return tree;
    }

    /**
     * Returns a percentage, so 0.42 internally reads as 42.0.
     */
    public float getProgress() {
        return 100 * progress;
    }

    public float getMemoryRatio() {
        return 100 * memoryRatio;
    }

    public IndexContext<IndexTree> getContext() {
        return context;
    }

    /**
     * Null when no context is set, so callers that dereference the result rely on a context being
     * present.
     */
    public ScanOptions getConfig() {
        return this.context == null ? null : this.context.options;
    }


    public int getMaxBudget() {
        return maxBudget;
    }

    public boolean isBusy() {
        return busy;
    }

    //调整预缓存的数量
    public void adjustBudget(int amount, final int isRemove) {

        // isRemove of 0 drops amount buffers from the front of pending; any other value allocates
        // amount new direct buffers; maxBudget then moves by amount even if fewer were removed,
        // e.g. adjustBudget(10, 1) grows 500 to 510.
        for (int i = 0; i < amount; i++) {
            if (isRemove == 0) {
                drainList(pending);
            } else {
                fillBuffers(pending, getConfig().pointFormat);
            }
        }
        if (isRemove == 0) {
            maxBudget -= amount;
        } else {
            maxBudget += amount;
        }

    }

    /**
     * Registers the name first, then looks it up, so the returned index is that of the stored
     * name.
     */
    int resolveName(String name) {
        fileSource.add(name);
        return fileSource.indexOf(name);
    }

    /**
     * Reuses the options of the given context for the file source.
     */
    public BulkIndexer(IndexContext<IndexTree> context_) {
        this.context = context_;
        this.fileSource = new FileSource(context.options, false);
    }

    /**
     * Wraps the options in a fresh context with a null second argument.
     */
    public BulkIndexer(@NotNull ScanOptions options_) {
        this.context = new IndexContext<>(IndexTree.class, null, options_);
        this.fileSource = new FileSource(options_, false);
    }

    /**
     * Returns a used buffer to the free list after reset, unless the list already holds maxBudget
     * items, in which case the item is simply not added; after shrinking the budget to 400 with
     * 400 buffers free, every returned buffer is dropped and the pool shrinks.
     */
    public static void offerItem(List<CacheItem> cache, int maxBudget, CacheItem item) {
        synchronized (cache) {
            if (cache == null) {
                return;
            } else if (cache.size() >= maxBudget) {
                return;
            }
            item.reset();
            cache.add(item);
        }
    }

    /**
     * Takes buffers first-in-first-out from the front; returns null when the list is empty.
     */
    public static CacheItem pollItem(List<CacheItem> source) {
        synchronized (source) {
            if (source == null || source.isEmpty()) {
                return null;
            }
            return source.remove(0);
        }
    }

    /**
     * Appends one new direct buffer with an empty name, sized bufferSize times the sizer's point
     * size.
     */
    public static void fillBuffers(List<CacheItem> target, BufferSizer sizer) {
        synchronized (target) {
            if (target == null) {
                return;
            } else {
                target.add(new CacheItem("", ByteBuffer.allocateDirect(bufferSize * sizer.getPointSize()), bufferSize));
            }
        }
    }

    /**
     * Removes the front buffer so it can be reclaimed once nothing else refers to it; an empty
     * list is left unchanged.
     */
    public static void drainList(List<CacheItem> source) {
        synchronized (source) {
            if (source == null || source.isEmpty()) {
                return;
            }
            CacheItem item = source.remove(0);

            item = null;
        }
    }

    /**
     * Combines two already-completed futures so execute runs on the default async executor; the
     * future completes with execute's returned exception rather than failing exceptionally.
     */
    public CompletableFuture<Exception> runAsync(ProgressListener2 listener, final Consumer<String> print) {
        return CompletableFuture.completedFuture(listener)
            .thenCombineAsync(CompletableFuture.completedFuture(print), this::execute);
    }

    /**
     * Null listener or printer is replaced by a default through a recursive call, so the rest of
     * the method can assume both are set.
     */
    public Exception execute(ProgressListener2 listener, final Consumer<String> print) {
        if (listener == null) {
            return execute(new ProgressListener2(), print);
        } else if (print == null) {
            return execute(listener, System.out::println);
        }
        // Stored in the options so components holding only the config can print through the same
        // consumer.
        getConfig().printer = print;
        // Requires options.date to be set.
        context.setTimestamp(getConfig().date.getTime());
        long start = System.currentTimeMillis();

        print.accept(strings[22]);
        print.accept(strings[70]);

        this.startTime = System.currentTimeMillis();
        // prepare must run here, before scanExecutor is used further down, because it creates the
        // executors.
        List<SourceFile> fileList = prepare();

        // A null or empty file list returns an IllegalArgumentException before any buffer is
        // allocated.
        if (CollectionUtils.isEmpty(fileList)) {
            return new IllegalArgumentException(strings[35]);
        }

        // The plan's point total seeds both estimates; entryCount is later overwritten by the
        // pipeline's own count.
        this.entryCount = sizeEstimate = this.plan.pointCount;

        String modeName = getMode().name();
        print.accept(strings[62] + modeName);
        print.accept(strings[6] + this.entryCount);
        int fileCount = fileList.size();
        print.accept(strings[34] + fileCount);

        // Set by the last stage of the pipeline future; processQueue stops only once this is true
        // and idleQueue is empty.
        AtomicBoolean finished = new AtomicBoolean(false);

        context.prepare();
        // Upper heap bound used by the memory thread as the reference for its thresholds.
        long maxMem = Runtime.getRuntime().maxMemory();

        this.maxBudget = defaultCount;
        //初始化预缓存
        try {
            // Any Throwable while allocating, such as running out of direct memory, clears busy
            // and is returned wrapped instead of thrown.
            for (int i = 0; i < maxBudget; i++) {
                this.pending.add(new CacheItem("", ByteBuffer.allocateDirect(bufferSize * getConfig().pointFormat.getPointSize()), bufferSize));
            }
        } catch (Throwable e) {
            busy = false;
            Log.logger.debug(Log.stackTraceOf(e));
            String message = e.getMessage();
            print.accept(strings[77] + message);
            return new Exception(e);
        }
        this.busy = true;

        print.accept(strings[64]);

        // MULTI_SOURCE mode, or a configured auxiliary source that does not exist, loads auxiliary
        // data from the mode's source over the file list; otherwise the configured source is
        // loaded.
        AuxiliaryData source = getMode().equals(ProcessMode.MULTI_SOURCE)
            || !AuxiliaryData.exists(context.options.auxiliarySource) ?
            AuxiliaryData.load(getMode().openSource(fileList, getConfig())) :
            AuxiliaryData.load(context.options.auxiliarySource);
        // Root extent comes from bounds, density, node capacity and spacing; see buildResult.
        AuxiliaryData result = buildResult(source.getBounds(), source.getDensity(), getConfig().nodeCapacity, getConfig().spacing);
        print.accept(strings[85] + result);
        context.auxiliary = result;
        // Header writing and fileSource loading run on the scan executor while the tree is built
        // below; an IOException there clears busy, which also ends both monitor loops.
        scanExecutor.submit(() -> {
            try {
                Metadata meta = new Metadata();
                meta.put(strings[58], getConfig().inputPath.getFileName());
                IndexWriter.write(result, new FileOutputStream(context.getOutputFile()), getConfig().nodeCapacity, OutputFormat.FLAT, getConfig(), meta);
                fileSource.load(getConfig().outputDir);
                int numSlices = fileSource.getSliceCount();
                print.accept(strings[9] + numSlices + strings[32]);
            } catch (IOException e) {
                this.busy = false;
                Log.logger.error(strings[94]);
                Log.logger.error(Log.stackTraceOf(e));
                print.accept(strings[31]);
            }
        });

        print.accept("");
        print.accept(strings[67]);

        try {
            // Tree construction failures are returned wrapped, after busy is cleared.
            this.tree = new IndexTree(result, getConfig());
        } catch (Throwable e) {
            Log.logger.debug(Log.stackTraceOf(e));
            String message = e.getMessage();
            print.accept(strings[77] + message);
            this.busy = false;
            return new Exception(e);
        }

        //准备输入和输出流水线
        CountDownLatch latch = new CountDownLatch(2);

        // The latch waits for two countdowns, one from the pipeline future chain and one from
        // processQueue's finally block; a null root fails the instanceof test and returns an
        // IllegalArgumentException.
        IndexNode root = (IndexNode) tree.getRoot();
        try {
            if (!(root instanceof IndexNode)) {
                this.busy = false;
                String error2 = strings[51];
                Log.logger.error(error2);
                print.accept(strings[77] + error2);
                return new IllegalArgumentException(error2);
            } else {
                // The pipeline gets the same idleQueue and pending list, which is how buffers
                // circulate between it and processQueue.
                this.pipeline = new BatchProcessor(this.workerExecutor, bufferSize, this.idleQueue, this.pending, getConfig(), root);
            }

            pipeline.setListener(listener, print);

            //进度输出任务
            Thread poolingThread = new Thread(() -> {
                // Loops while busy and no error is recorded; it skips without sleeping when the
                // pipeline reports no new progress, sleeps one second between reports, and once
                // the pipeline is finished keeps checking without sleeping until busy clears or an
                // error appears.
                Exception error = null;
                while (error == null && isBusy()) {
                    if (!pipeline.hasProgress()) {
                        continue;
                    }
                    System.out.printf(strings[61]);
                    progress = pipeline.getProgress();
                    entryCount = pipeline.getPointCount();
                    // E.g. 2,000,000 bytes counted with 1,000,000 points of 16 bytes gives 2e6 /
                    // 1.6e7 = 0.125; with zero points the float division yields Infinity or NaN
                    // instead of throwing.
                    memoryRatio = (float) (bytesWritten + BulkIndexer.bytesRead) / (entryCount * getConfig().pointFormat.getPointSize());
                    listener.accept(progress, memoryRatio);
                    int numPending = pending.size();
                    int numQueued = pipeline.getQueued().size();
                    int numIdle = idleQueue.size();
                    String startTime_Str = DateUtils.formatElapsedCompact(startTime);
                    // The trailing carriage return lets each status line overwrite the previous
                    // one on a console.
                    print.accept(strings[26] + numPending + strings[71] + numQueued + strings[83] + numIdle + strings[40] + startTime_Str + "\r");

                    System.out.printf(String.format(strings[5], 100 * progress, 100 * memoryRatio) + strings[45]);

                    try {
                        if (pipeline.isFinished()) {
                            error = pipeline.getError();
                            continue;
                        }
                        Thread.sleep(1000L);
                    } catch (InterruptedException ex) {
                        error = ex;
                    }
                }

                if (error != null) {
                    String message = error.getMessage();
                    print.accept(strings[77] + message);
                }
            });
            poolingThread.start();

            //内存大小检测任务
            Thread memoryThread = new Thread(() -> {
                // Headroom is free memory plus the memory the heap can still grow by (max minus
                // total); the flag turns on below 5% of max and off above 30%, so with an 8 GiB
                // max it sets under about 410 MiB and clears over about 2.4 GiB, and the gap keeps
                // it from flipping repeatedly.
                boolean isActive = true;
                while (isActive) {

                    // Computed before the checks, so one last pass runs after the pipeline
                    // finishes or busy clears.
                    isActive = isBusy() && !pipeline.isFinished();
                    Runtime runtime = Runtime.getRuntime();
                    long oldMaxMem = runtime.freeMemory() + maxMem - runtime.totalMemory();
                    String startTimeStr = DateUtils.formatElapsed(this.getStartTime());


                    if (oldMaxMem < maxMem * 0.05 && !pipeline.memoryLow) {
                        String limitWarn = String.format(strings[43], oldMaxMem);
                        Log.logger.debug(limitWarn + startTimeStr);
                        appendLog(getConfig().outputDir.toString(), strings[68], limitWarn + startTimeStr + "\n");
                        print.accept(strings[73] + limitWarn);
                        pipeline.memoryLow = true;
                    }

                    if (pipeline.memoryLow && oldMaxMem > 0.3 * maxMem) {
                        String clearLog = String.format(strings[65], oldMaxMem);
                        appendLog(getConfig().outputDir.toString(), strings[29], clearLog + startTimeStr + "\n");
                        Log.logger.debug(clearLog + startTimeStr + "\n");
                        print.accept(strings[50] + clearLog);
                        pipeline.memoryLow = false;
                    }
                }
            });
            memoryThread.start();

            //启动工作池
            Future<Boolean> pipelineFuture = pipeline.start2(new ArrayDeque<>(fileList), this.entryCount, this.maxBudget, this.threadCount)
                .thenApplyAsync(b -> {
                    // Success maps to true; the exceptionally stage logs the failure and maps it
                    // to false, so the final stage always runs.
                    Log.logger.info(strings[47]);
                    return true;
                }).exceptionally(err -> {
                    Log.logger.error(strings[15]);
                    Log.logger.error(Log.stackTraceOf(err));
                    Log.logger.error(strings[82]);
                    String error = Log.stackTraceOf(err);
                    print.accept(strings[7] + error);
                    return false;
                })
                .thenApplyAsync(b -> {
                    // Runs on both outcomes, so finished is set and the latch counted down even
                    // when the pipeline fails.
                    finished.set(true);
                    latch.countDown();
                    return b;
                });

            Consumer<Long> progressListener = (Long b) -> {
                // Bytes loaded divided by the estimated total bytes, entryCount times point size.
                float progressLoaded = (float) b / (entryCount * this.getConfig().pointFormat.getPointSize());
            };

            // processQueue returns false only when a Throwable escapes its loop.
            Future<Boolean> cacheFuture = scanExecutor.submit(() -> {
                    return processQueue(latch, idleQueue, pending,
                        this, finished, getConfig(),
                        context, listener, print);
                }
            );

            // Both futures have counted down past this point, so the get calls below return
            // promptly.
            latch.await();
            boolean pipelineResult = pipelineFuture.get();
            boolean cacheResult = cacheFuture.get();

            // A false result is only logged and printed; the method goes on to write the tree.
            if (!pipelineResult) {
                String failureLog = strings[95];
                Log.logger.error(failureLog);
                print.accept(strings[77] + failureLog);
            }

            if (!cacheResult) {
                String failCacheIOLog = strings[92];
                Log.logger.error(failCacheIOLog);
                print.accept(strings[77] + failCacheIOLog);
            }

        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers up the stack can still see it.
            this.busy = false;
            Log.logger.error(strings[41]);
            Thread.currentThread().interrupt();
            return e;
        } catch (ExecutionException e) {
            this.busy = false;
            Log.logger.error(strings[93]);
            Log.logger.error(Log.stackTraceOf(e));
            return e;
        } catch (Throwable e) {
            this.busy = false;
            Log.logger.error(strings[30]);
            Log.logger.error(Log.stackTraceOf(e));
            return new Exception(e);
        }

        // Recomputed after both workers finish, so the getters report final values.
        this.progress = pipeline.getProgress();
        this.memoryRatio = (float) (bytesWritten + BulkIndexer.bytesRead) / (this.entryCount * this.getConfig().pointFormat.getPointSize());
        System.out.println(strings[38]);

        Log.logger.debug(String.format(strings[16], (System.currentTimeMillis() - start) / 1000.0));
        print.accept(String.format(strings[23], (System.currentTimeMillis() - start) / 1000.0));
        Log.logger.debug(String.format(strings[42], this.entryCount));
        print.accept(String.format(strings[53], this.entryCount));

        // writeTree opens the output file in append mode, after the header written earlier.
        writeTree(tree, this.context.getOutputFile());
        context.complete();
        context.save();
        this.busy = false;
        String startTime_Str = DateUtils.formatElapsed(this.startTime);
        Log.logger.info(strings[3] + startTime_Str);

        System.out.println(strings[24]);
        System.out.println(strings[66]);
        // Returns the pipeline's recorded error; a false cache result was reported above only as a
        // printed message.
        return pipeline.getError();
    }

    /**
     * Full edge is spacing × capacity × 2^levels, e.g. density 1000, capacity 200, spacing 0.003
     * gives 11 levels and 0.003 × 200 × 2048 = 1228.8, so half size 614.4.
     */
    private AuxiliaryData buildResult(Vector3 bounds, double density, int bufferSize2, double spacing) {
        int numLevels = computeLevels(density, bufferSize2, spacing);
        double v = spacing * bufferSize2 * Math.pow(2, numLevels);
        AuxiliaryData result = new AuxiliaryData();
        result.setBounds(bounds);
        result.setHalfSize(v / 2.0);
        return result;
    }

    /**
     * Smallest n with 2^n ≥ density / capacity / spacing; ratio 1666.67 gives log2 10.70 and n =
     * 11; a ratio at or below 1 gives 0 or fewer, and zero density gives Integer.MIN_VALUE, which
     * makes the half size 0.
     */
    private static int computeLevels(double density, int bufferSize2, double spacing) {
        double ratio = (double) density / (double) bufferSize2 / spacing;
        return (int) Math.ceil(Math.log(ratio) / Math.log(2.0));
    }

    /**
     * Visits nodes breadth-first, reading each node's point count and cache id; the callback
     * returns true for every node; I/O and any other Throwable are logged, not rethrown.
     */
    private void writeTree(IndexTree tree, File outputFile) {
        try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outputFile, true)))) {
            tree.getRoot().traverse(ColorMode.BREADTH_FIRST, (node) -> {
                IndexNode octree = (IndexNode) node;
                octree.getPointCount();
                long cacheId = octree.getCacheId();

                return true;
            });
        } catch (IOException e) {
            Log.logger.error(strings[46]);
            Log.logger.error(Log.stackTraceOf(e));
        } catch (Throwable e) {
            Log.logger.error(strings[55]);
            Log.logger.error(Log.stackTraceOf(e));
        }

    }

    /**
     * Synchronized so the plan and executors are created once; executors are created only while
     * workerExecutor is still null.
     */
    private synchronized List<SourceFile> prepare() {
        if (this.plan == null) {
            this.plan = this.createPlan();
        }

        CachePlan read = this.plan;
        List<SourceFile> fileList = read.files;
        if (this.workerExecutor == null) {
            Path outputPath = read.rootPath;
            Path rootPath = getConfig().outputDir.getRoot();
            this.workerExecutor = ThreadUtils.newExecutor(outputPath);
            this.scanExecutor = ThreadUtils.newExecutor(rootPath);
            this.loaderExecutor = ThreadUtils.newExecutor(outputPath);
            this.singleExecutor = Executors.newSingleThreadExecutor();

            // Threads = processors minus (reserved + 1), clamped to at least 1 and then to
            // maxThreads, e.g. 16 cores and 2 reserved give 13, capped to 8 if maxThreads is 8;
            // the upper clamp runs last, so a maxThreads of 0 yields 0.
            int reservedThreads = ThreadUtils.reservedThreads() + 1;
            int requestedThreads = Runtime.getRuntime().availableProcessors() - reservedThreads;
            if (requestedThreads < 1) {
                Log.logger.warn(strings[57]);
                requestedThreads = 1;
            }

            if (requestedThreads > getConfig().maxThreads) {
                String msg = strings[54];
                Log.logger.warn(String.format(msg, requestedThreads, reservedThreads, getConfig().maxThreads, reservedThreads));
                requestedThreads = getConfig().maxThreads;
            }

            this.threadCount = requestedThreads;
        }

        return fileList;
    }

    /**
     * The path is plain string concatenation of dir, fileName and a fixed suffix; each call opens
     * in append mode, writes and closes, and failures are only logged at debug level.
     */
    public static void appendLog(String dir, String fileName, String info1) {
        try {
            String myfile = dir + "" + fileName + strings[27];
            BufferedWriter bw = new BufferedWriter(new FileWriter(myfile, true));
            bw.append(info1);
            bw.close();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }

    /**
     * Consumer loop for filled buffers: each polled item is spread into per-node entries in a
     * local map and then returned to the free list; about every 10 seconds, or whenever the queue
     * is empty, entries are spilled from the front of their sorted order until the total is at
     * most MAX_BUFFER_BYTES. It exits once complete is set and the queue is empty, writing the
     * rest with flushEntries; the finally block counts the latch down on every exit.
     */
    private static boolean processQueue(final CountDownLatch lock,
                                        final Queue<CacheItem> idleQueue,
                                        final ArrayList<CacheItem> pending,
                                        final BulkIndexer self,
                                        final AtomicBoolean complete,
                                        final ScanOptions options,
                                        IndexContext<IndexTree> context,
                                        ProgressListener2 listener,
                                        Consumer<String> consumer) {
        try {
            // One pending entry per node, owned by this thread only, so no locking is needed.
            Map<IndexNode, PendingEntry> cache = new HashMap<>();

            String logDir = options.outputDir.toString();
            long t0 = System.currentTimeMillis();
            int numEntries = 0;
            long cacheSize = 0;
            long ms = 0;
            long ms2 = 0;
            // Scratch array large enough for one full CacheItem, reused on every distribute call.
            byte[] buffer = new byte[bufferSize * options.pointFormat.getPointSize()];

            while (true) {
                String message;
                // Checked before polling so items still queued when complete is set are processed
                // first.
                if (complete.get() && idleQueue.isEmpty()) {
                    flushEntries(idleQueue, options, context, consumer, cache);

                    return true;
                }
                try {
                    long start = System.nanoTime();

                    // Non-blocking poll; an empty queue simply starts the next pass.
                    CacheItem idle = idleQueue.poll();
                    if (idle == null) {
                        continue;
                    }
                    // The first buffer of a file carries fileStart, which triggers the log entry
                    // and the listener callback.
                    if (idle.fileStart) {
                        message = strings[76] + idle.name;
                        appendLog(logDir, strings[72], message + "\n");
                        Log.logger.debug(message + "\n");
                        consumer.accept(message);
                        listener.fileStarted(idle.name);
                    }

                    ms += System.nanoTime() - start;

                    int numFilling;

                    if (idle != null) {
                        start = System.nanoTime();

                        // distribute returns how many points it placed in the map; placed plus
                        // skipped is expected to equal the item's total, and a mismatch only
                        // prints a blank line.
                        numFilling = idle.distribute(cache, buffer);
                        if (numFilling + idle.getSkipped() != idle.getTotal()) {
                            System.out.println();
                        }
                        ms2 += System.nanoTime() - start;
                        cacheSize += numFilling;

                        numEntries++;
                        // Adds the item's skipped count to bytesRead and its total to bytesTotal;
                        // bytesRead feeds the memory ratio.
                        BulkIndexer.bytesRead += (long) idle.getSkipped();
                        BulkIndexer.bytesTotal += (long) idle.getTotal();
                        if (idle.fileEnd) {
                            String errLog = strings[87];
                            appendLog(logDir, errLog, strings[1] + idle.name + "\n");
                            Log.logger.debug(strings[59] + idle.name + "\n");
                            consumer.accept(strings[59] + idle.name);
                        }

                        // Returned after distribution so the pipeline can refill it; dropped if
                        // the free list is already at maxBudget.
                        offerItem(pending, self.getMaxBudget(), idle);
                    }

                    long time = System.currentTimeMillis();
                    // With items still queued, the spill check waits until 10 seconds have passed
                    // since t0, e.g. 4 seconds in it continues polling.
                    if (!idleQueue.isEmpty() && time <= t0 + 10000) {
                        continue;
                    }

                    double duration = (double) (time - t0) / 1000;
                    int sizeMB = (int) (cacheSize / 1048576);

                    // Starts a new 10-second window.
                    numEntries = 0;
                    cacheSize = 0;
                    t0 = time;

                    List<PendingEntry> entries = cache.values().stream()
                        .collect(Collectors.toList());
                    // Entries are sorted by their natural order; spilling removes from the front.
                    Collections.sort(entries);

                    Deque<PendingEntry> deque = new ArrayDeque<>(entries);
                    long toWrite = entries.stream()
                        .mapToLong(PendingEntry::getSize).sum();

                    int written = 0;
                    long bytesToWrite = 0;
                    // 缓存超过上限时，把最前面的条目写出并移除
                    while (toWrite > MAX_BUFFER_BYTES) {

                        // E.g. 12 MiB pending with front entries of 1.5 and 1 MiB: after the first
                        // 10.5 MiB is still over 10 MiB, after the second 9.5 MiB stops the loop;
                        // each entry is flushed to its node and removed from the map only if still
                        // mapped to that entry.
                        PendingEntry entry = deque.remove();
                        int size = entry.getSize();
                        cacheSize += size;
                        bytesWritten += (long) size;
                        toWrite -= size;

                        CacheItem.flush(entry.getNode(), null, entry);
                        cache.remove(entry.getNode(), entry);

                        written++;
                        bytesToWrite += size;
                    }

                    continue;

                } catch (IOException e) {
                    // IOException and other Exceptions are logged and the loop continues; only an
                    // Error ends it through the outer catch, which returns false.
                    Log.logger.error(strings[28]);
                    Log.logger.error(Log.stackTraceOf(e));
                    continue;
                } catch (Exception e) {
                    Log.logger.error(strings[8]);
                    Log.logger.error(Log.stackTraceOf(e));
                    continue;
                }
            }
        } catch (Throwable e) {
            Log.logger.error(strings[12]);
            Log.logger.error(Log.stackTraceOf(e));
            return false;
        } finally {
            lock.countDown();
        }
    }

    private static void flushEntries(final Queue<CacheItem> queue, final ScanOptions options,
                                     IndexContext<IndexTree> context,
                                     final Consumer<String> printlog, final Map<IndexNode, PendingEntry> cache)
        throws IOException, FileNotFoundException {

        // Writes every remaining entry in one pass through writeCache, then logs its duration, the
        // bytesWritten total and the queue size.
        long t1 = System.currentTimeMillis();
        List<PendingEntry> entries = cache.values().stream()
            .collect(Collectors.toList());

        long cacheSize = entries.stream()
            .mapToLong(PendingEntry::getSize).sum();

        Log.logger.debug(String.format(strings[11], cacheSize, entries.size()));

        writeCache(options, context, entries);

        long t2 = System.currentTimeMillis();
        Duration period = Duration.ofMillis(t2 - t1);
        Log.logger.debug(String.format(strings[0], period.toString()));
        printlog.accept(String.format(strings[75], period.toString()));

        Log.logger.debug(String.format(strings[86], bytesWritten));
        printlog.accept(String.format(strings[39], bytesWritten));

        Log.logger.debug(String.format(strings[89], bytesWritten / 20));
        printlog.accept(String.format(strings[60], bytesWritten / 20));

        Log.logger.debug(String.format(strings[52], queue.size()));
        printlog.accept(String.format(strings[91], queue.size()));
    }

    /**
     * Writes a text lookup file and a concatenated data file; entries whose node already has a
     * cache file or whose level exceeds maxLevel are flushed to the node instead and get no lookup
     * line.
     */
    private static void writeIndex(ScanOptions options, List<PendingEntry> entries) throws IOException, FileNotFoundException {
        File lookupFile = options.outputDir.resolve(strings[74]).toFile();
        File cacheFile = options.outputDir.resolve(strings[2]).toFile();
        FileUtils2.prepareFile(cacheFile);
        FileUtils2.prepareFile(lookupFile);

        try (PrintWriter lookupWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(lookupFile)));
             BufferedOutputStream cacheWriter = new BufferedOutputStream(new FileOutputStream(cacheFile))) {
            long offset = 0L;

            Iterator<PendingEntry> iterator = entries.iterator();

            while (iterator.hasNext()) {
                PendingEntry entry = iterator.next();
                int size = entry.getSize();
                bytesWritten += (long) size;
                IndexNode node = entry.getNode();
                long depth = node.getLevel();
                if (node.getCacheFile().exists() || depth > (long) options.maxLevel) {
                    CacheItem.flush(node, null, entry);
                    continue;
                }

                lookupWriter.printf(strings[20], node.getKey(), offset, size);
                entry.writeTo(cacheWriter);
                // Offsets advance only for written entries, e.g. sizes 100, 50 (skipped), 30 give
                // offsets 0 and 100.
                offset += (long) size;
            }

            cacheWriter.flush();
        }
    }

    /**
     * Builds the table in memory first, then stores it and a content writer in the context;
     * context.write calls them to lay out header, table and data in one file. The content writer
     * skips entries under the same condition writeEntries uses, so table offsets line up with the
     * data as long as cache-file existence does not change in between.
     */
    private static void writeCache(ScanOptions options, IndexContext<IndexTree> context, List<PendingEntry> entries) throws IOException, FileNotFoundException {

        File primaryPath = options.outputDir.resolve(options.pointFormat.getFormat().getFileName()).toFile();
        FileUtils2.prepareFile(primaryPath);
        Log.logger.info(strings[14]
            + primaryPath);

        long contentSize;
        try (DataOutputStream writer = new DataOutputStream(new FileOutputStream(primaryPath))) {
            ByteArrayOutputStream tableOut = new ByteArrayOutputStream();
            // Switches the context to cached storage before its header is built.
            context.storageMode = IndexContext.CACHED;
            WriteSummary results = writeEntries(entries, (long) options.maxLevel, tableOut);
            long directoryStart = results.tableSize;
            context.tableEntries = (int) results.entryCount;
            context.tableStream = tableOut;
            context.tableLength = directoryStart;
            // Not run here; the context calls it during write, while the DataOutputStream is still
            // open; I/O errors are logged and the bytes written so far are returned.
            context.contentWriter = () -> {
                long count = 0L;

                try {
                    Iterator<PendingEntry> iterator = entries.iterator();

                    while (iterator.hasNext()) {
                        PendingEntry result = iterator.next();
                        int size = result.getSize();
                        IndexNode node = result.getNode();
                        long depth = node.getLevel();
                        if (!node.getCacheFile().exists()) {
                            if (depth <= (long) options.maxLevel) {
                                result.writeTo(writer);
                                count += (long) size;
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.logger.debug(Log.stackTraceOf(e));
                }

                return count;
            };
            context.buildHeader();

            String message;
            contentSize = context.write(writer, i -> {
            });
            message = strings[96] + contentSize + strings[90];
            Log.logger.info(message);
        }

        // The size reported by context.write is compared with the file's actual length; on
        // mismatch one of two errors is logged depending on whether the file exceeds maxCacheSize.
        long fileSize = primaryPath.length();
        if (contentSize != fileSize) {
            if (fileSize > (long) context.options.maxCacheSize) {
                Log.logger.error(strings[10] + contentSize + strings[13] + fileSize + strings[81]);
            } else {
                Log.logger.error(strings[21] + contentSize + strings[79] + fileSize + strings[19]);
            }
        }
    }

    /**
     * Each kept entry adds a 16-byte record: node id as long, running data offset as int, size as
     * int; e.g. sizes 100 then 250 give records at offsets 0 and 100 and a total of 350. The
     * offset is cast to int, so data beyond 2^31 − 1 bytes wraps. bytesWritten grows for skipped
     * entries too.
     */
    private static WriteSummary writeEntries(List<PendingEntry> entries, long maxLevelKept, ByteArrayOutputStream tableOut) throws IOException {
        long tableSize = 0L;
        DataOutputStream w = new DataOutputStream(tableOut);
        int entryCount = 0;

        PendingEntry entry;
        for (Iterator<PendingEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
            entry = iterator.next();
            int numBytes = entry.getSize();
            bytesWritten += (long) numBytes;
            IndexNode node = entry.getNode();
            long depth = node.getLevel();
            if (node.getCacheFile().exists() || depth > maxLevelKept) {
                CacheItem.flush(node, null, entry);
                continue;
            }

            w.writeLong(node.getId());

            w.writeInt((int) tableSize);
            w.writeInt(numBytes);
            tableSize += (long) numBytes;
            entryCount++;
        }

        return new WriteSummary(tableSize, entryCount);
    }

    /**
     * Runs createPlan on the common pool; the result is not stored in plan, so prepare still
     * builds its own.
     */
    public CompletableFuture<CachePlan> prepareAsync() {
        return CompletableFuture.supplyAsync(this::createPlan);
    }

    /**
     * An empty file list yields a plan with null files and root, which makes execute return its
     * empty-list error.
     */
    private CachePlan createPlan() {
        ProcessMode mode = getMode();
        List<SourceFile> fileList = mode.collectFiles(this, getConfig());
        if (fileList.isEmpty()) {
            return new CachePlan(null, null);
        }

        Path outputPath = null;
        switch (mode) {
            case PTS:
            case LOCATORS:
            case MULTI_SOURCE:
                outputPath = getConfig().inputPath.getRoot();
                break;
            // E57 takes the root of the first source's file, so sources must be non-empty in that
            // mode; the index modes leave the root null.
            case E57:
                outputPath = getConfig().sources.get(0).getFile().toPath().getRoot();
                break;
            case OCTREE_INDEX:
            case OCTREE_INDEX_NOTCONCAT:
            case FLAT_INDEX:
                break;
            default:
                break;
        }

        return new CachePlan(fileList, outputPath);
    }

    /**
     * Interactive entry point: asks for an existing input path and an output directory that is
     * missing or empty, fills in default options, lets command-line flags override them, runs the
     * indexer asynchronously and waits for a key before exiting.
     */
    public static void main(String[] args) {
        double start = System.currentTimeMillis();
        Context2.Startup.init();
        InputStreamReader inputStreamReader = new InputStreamReader(System.in);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        Path filePath = null;
        Path outputPath = null;
        do {
            while (filePath == null) {
                System.out.println(strings[33]);
                try {
                    filePath = Paths.get(reader.readLine());
                    if (!filePath.toFile().exists()) {
                        System.out.println(strings[63]);
                        filePath = null;
                    }
                } catch (InvalidPathException e) {
                    System.out.println(strings[44]);
                    filePath = null;
                } catch (IOException e) {

                    Log.logger.debug(Log.stackTraceOf(e));
                }
            }

            while (outputPath == null) {
                System.out.println(strings[4]);
                try {
                    outputPath = Paths.get(reader.readLine());
                    // A non-empty existing output directory is rejected and the prompt repeats.
                    if (outputPath.toFile().exists() && outputPath.toFile().listFiles().length > 0) {
                        System.out.println(strings[78]);
                        outputPath = null;
                    }
                } catch (InvalidPathException ex) {
                    System.out.println(strings[18]);
                    outputPath = null;
                } catch (IOException e) {

                    Log.logger.debug(Log.stackTraceOf(e));
                }
            }
        } while (filePath == null && outputPath == null);

        ScanOptions options = new ScanOptions();
        options.sources = null;
        options.outputDir = outputPath;
        options.title = "";
        options.inputPath = filePath;
        options.angleRange = new AngleRange(0.0, 0.0);
        options.setLevel(50);

        options.threshold = 0.0;
        options.distribution = Distribution.DEFAULT;
        options.frameStyle = FrameStyle.octreeFilterPointQuality;
        options.spacing = 0.003f;
        options.minSpacing = 0.001f;

        options.sampleLevels = 4;
        options.sampleRate = 2;
        options.sampleStep = 1;
        options.filterEnabled = true;

        options.maxLevel = 200;
        options.nodeCapacity = 200;
        options.cacheEnabled = true;
        // Leaves two processors for other work; prepare caps its thread count at this value.
        options.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        // Keeps only points whose index is not −1.
        options.pointFilter = (point) -> {
            return point.getIndex() != -1;
        };
        options.units = ProcessMode.LOCATORS;
        options.date = new Date();

        // Parsed after the defaults so flags override them.
        parseArgs(options, args);

        BulkIndexer indexer = new BulkIndexer(options);

        //设置缓存加载进度的监听器
        ProgressListener2 listener = new ProgressListener2();

        Runnable printAction = () -> {
        };
        Consumer<String> printlog = System.out::println;

        ScheduledExecutorService execService = Executors.newSingleThreadScheduledExecutor();
        // The scheduled action is empty; it starts after 10 seconds and repeats every 100 ms until
        // cancelled below.
        ScheduledFuture<?> printChron = execService.scheduleAtFixedRate(printAction, 10 * 1000L, 100, TimeUnit.MILLISECONDS);
        CountDownLatch lock = new CountDownLatch(1);
        // The latch is counted down on both normal and exceptional completion, so the await cannot
        // hang on failure.
        indexer.runAsync(listener, printlog).whenComplete((err, thrown) -> lock.countDown());

        try {
            lock.await();
        } catch (InterruptedException err) {
            Thread.currentThread().interrupt();
        }

        String startTime_Str = DateUtils.formatElapsed(Log.startTime);

        printChron.cancel(false);
        System.out.println(strings[69]);
        Log.logger.info(strings[49] + startTime_Str);
        System.out.printf(strings[88]);
        try {
            reader.read();
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
        }
        // Exits explicitly because the executors created in prepare are never shut down in the
        // shown code.
        System.exit(0);
    }

    /**
     * Value flags consume the following argument; a bad number prints a message and keeps the
     * default, while a missing argument throws ArrayIndexOutOfBoundsException, which is not
     * caught. Toggle flags flip their boolean, so passing one twice cancels it; unknown arguments
     * are ignored.
     */
    private static void parseArgs(ScanOptions options, String[] args) {

        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals(strings[17])) {
                i++;
                try {
                    options.setLevel(Integer.parseInt(args[i]));
                } catch (NumberFormatException e) {
                    System.out.println(strings[37] + args[i]);
                }
            } else if (arg.equals(strings[36])) {
                options.filterEnabled = !options.filterEnabled;
            } else if (arg.equals(strings[56])) {
                i++;
                try {
                    options.nodeCapacity = Integer.parseInt(args[i]);
                } catch (NumberFormatException e) {
                    System.out.println(strings[48] + args[i]);
                }
            } else if (arg.equals(strings[80])) {
                i++;
                try {
                    options.spacing = Float.parseFloat(args[i]);
                } catch (NumberFormatException e) {
                    System.out.println(strings[84] + args[i]);
                }
            } else if (arg.equals(strings[25])) {
                options.cacheEnabled = !options.cacheEnabled;
            }
        }
    }

    public static void setGuard(ArrayUtil[] guard_) {
        guard = guard_;
    }

    public static ArrayUtil[] getGuard() {
        return guard;
    }

    static {
        // 解密字符串表
        String[] decoded = new String[97];
        ArrayUtil[] guardArray = new ArrayUtil[2];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 22;
        // The array's two slots stay null here.
        setGuard(guardArray);
        int pos = -1;
        int key = 109;
        boolean lastBlob = false;
        if (blob.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 64;
            pos = -1;
            key = 37;
            lastBlob = true;
        }

        // Assigned once; every message index used in the class falls within its 97 entries.
        strings = decoded;

        offsets = new ArrayList<Point2f>();
        offsets.add(new Point2f(1.0F, 3.0F));
        offsets.add(new Point2f(0.0F, 1.0F));
        offsets.add(new Point2f(3.0F, 5.0F));

        // x runs 5, 7, …, 49, adding 23 pairs after the three fixed points.
        for (float x = 5.0F; x < 50.0F; x += 2.0F) {
            offsets.add(new Point2f(x, x + 2.0F));
        }

        // Zeroed once per class load, not per run.
        bytesWritten = 0;
        bytesRead = 0;
        bytesTotal = 0;
    }

}
