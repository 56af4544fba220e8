/*
 * Runs scan tasks one at a time on a single background thread. enqueue appends a task to
 * pendingTasks, and a poll scheduled every 50 ms calls processNextTask, which takes the head of
 * the queue, records it in runningTasks, renders it through render with phase 1 and then executes
 * it. Both task lists are guarded by synchronizing on the list objects themselves, and a task
 * stays in runningTasks until removeTask is called. createTask builds tasks, and listeners receive
 * message tasks through notifyListeners.
 */
package unnamed;

import annotations.NotNull;

import app.image.FrameStyle;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    /**
     * Names every thread the executor creates after an entry of the messages table, so the
     * scheduler thread can be recognized.
     */
    private static final ThreadFactory threadFactory;
    /**
     * Single-threaded, so polls, rendering and anything passed to submit run one after another and
     * never concurrently.
     */
    private static final ScheduledExecutorService executor;

    private static List<ScanTask> pendingTasks;
    private static ScheduledFuture<?> pollFuture;

    /**
     * Filled by processNextTask and only emptied by removeTask, so hasWork keeps reporting true
     * for a finished task until it is removed.
     */
    private static List<ScanTask> runningTasks;

    /**
     * Copy-on-write, so listeners can be added or removed while notifyListeners is iterating
     * without a ConcurrentModificationException.
     */
    private static List<TaskListener2> listeners;

    private static final String[] messages;

    static {
        // Decodes the string table, then sets up the executor that polls for pending tasks
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '$';
        int offset = -1;
        int key = 54;
        boolean lastPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // a chunk of at most one char is decoded once before the bounds are checked
            boolean checkBounds = chars.length > 1;
            while (!checkBounds || pos < chars.length) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
                checkBounds = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '%';
            offset = -1;
            key = 39;
        }
        messages = decoded;

        // The executor, lists and poll are created after the table is decoded because the thread
        // factory reads messages[2].
        threadFactory = r -> {
            Thread t = new Thread(r);
            t.setName(messages[2]);
            return t;
        };
        pendingTasks = new ArrayList<>();
        runningTasks = new ArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
        executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        // With fixed-rate scheduling, a run that takes longer than 50 ms delays the next one
        // rather than overlapping it.
        pollFuture = executor.scheduleAtFixedRate(
                TaskScheduler::processNextTask,
                0, 50, TimeUnit.MILLISECONDS);
    }

    /**
     * Checks the pending queue first and returns early, so runningTasks is only locked when
     * nothing is pending.
     */
    public static boolean hasWork() {
        boolean executing;
        synchronized (pendingTasks) {
            executing = pendingTasks.size() > 0;
        }
        if (executing) {
            return executing;
        }
        synchronized (runningTasks) {
            executing = runningTasks.size() > 0;
        }
        return executing;
    }

    /**
     * The contains check keeps a listener from being registered twice and so from being notified
     * twice per message.
     */
    public static void addListener(TaskListener2 listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public static void removeListener(TaskListener2 listener) {
        if (!listeners.contains(listener)) return;
        listeners.remove(listener);
    }

    public static void notifyListeners(MessageTask task) {
        if (task == null) return;
        if (CollectionUtils.isEmpty(listeners)) return;
        // Each listener gets its own try block, so one that throws is logged by class name and the
        // rest are still notified.
        for (TaskListener2 listener : listeners) {
            try {
                listener.onMessage(task);
            } catch(Exception ex) {
                Log.logger.error(messages[0] + listener.getClass().getSimpleName());
                Log.logger.error(Log.formatThrowable(ex));
            }
        }
    }

    /**
     * Shares the scheduler thread with the poll, so a long callable holds back processing of
     * queued tasks until it finishes.
     */
    public static <T> Future<T> submit(Callable<T> callable) {
        return executor.submit( callable );
    }

    public static Future<?> submit(Runnable r) {
        return executor.submit( r );
    }

    public static void enqueue(ScanTask task) {
        synchronized (pendingTasks) {
            synchronized (pollFuture) {
                // Starts a new 50 ms poll if the current one was cancelled or has finished, so an
                // enqueued task is not left waiting forever.
                if (pollFuture == null || pollFuture.isCancelled() || pollFuture.isDone()) {
                    pollFuture = executor.scheduleAtFixedRate(TaskScheduler::processNextTask,
                            0, 50, TimeUnit.MILLISECONDS);
                }
            }
            pendingTasks.add(task);
        }
    }

    private static void processNextTask() {
        long now = 0, then, duration;

        try {
            now = System.currentTimeMillis();

            ScanTask task = null;
            synchronized (pendingTasks) {
                // Takes the oldest task, so tasks run in the order they were enqueued.
                if (!pendingTasks.isEmpty()) {
                    task = pendingTasks.get(0);
                    pendingTasks.remove(task);
                }
            }

            if (task == null) {
                return;
            }

            synchronized (runningTasks) {
                // The contains check stops a task that was enqueued twice from appearing twice in
                // runningTasks.
                if (!runningTasks.contains(task)) {
                    runningTasks.add(task);
                }
            }

            // Rendering happens on the scheduler thread before execute, with phase fixed at 1.
            TaskScheduler.render(task, 1);

            try {
                task.execute(true);

                if (AppContext8.current() != null) {
                    AppContext8.current().refresh();
                }

            } catch (Throwable ex) {
                throw ex;
            }

            then = System.currentTimeMillis();
            duration = then - now;
        } catch (Throwable ex) {
            Log.logger.error(Log.formatThrowable(ex));
        }
    }

    public static void removeTask(@NotNull ScanTask task) {
        synchronized (pendingTasks) {
            if (!pendingTasks.isEmpty()) {
                pendingTasks.remove(task);
            }
        }
        synchronized (runningTasks) {
            runningTasks.remove(task);
        }
    }

    public static String render(@NotNull ScanTask task, int phase) {
        // The cell's size is measured before rendering so that it can be set to this size plus
        // task.delta afterwards.
        int beginSize = (int) CellPanel.measureSize(task.cell);
        String rendered = null;
        // Resolves the shape lazily: when only a point is known, the detector's hit test at that
        // point supplies it, then Config.apply adjusts it and it is offset to the package's
        // location for task.index to give the frame.
        if (task.shape == null && task.point != null) {
            if (task.pkg != null && task.pkg.detector() != null) {
                HitResult hit = task.pkg.detector().hitTest(task.point.x, task.point.y, FrameStyle.STANDARD, true, task.width, task.height, false);
                task.shape = hit != null ? hit.shape() : null;
                if (task.shape != null) {
                    task.shape = Config.apply(task.shape, task.index);
                    AppContext6.Point3 loc = task.pkg.pointFor(task.index);
                    task.frame = Offsetter.offset(task.shape, loc);
                }
            }
        }
        Path path = (task.path != null) ? task.path : null;
        // Mode 1 renders a document and records its stats, mode 2 builds contours and mode 3
        // builds slices; without a shape, modes 1 and 3 return messages[3] and mode 2 returns
        // messages[4]. Any other mode returns null.
        switch (task.mode) {
            case 1:
                if (task.shape == null) {
                    rendered = messages[3];
                    break;
                }
                HashMap stats = new HashMap<>();
                rendered = LayoutBuilder2.renderDocument(task, phase, stats);
                FrameStats.record(stats);
                break;
            case 2:
                if (task.shape == null) {
                    rendered = messages[4];
                    break;
                }
                rendered = ContourBuilder.build(task, task.options, task.shape, task.frame,
                        task.index, 2, task.width, task.height, path, task.flags, task.loader, phase);
                break;
            case 3:
                if (task.shape == null) {
                    rendered = messages[3];
                    break;
                }
                rendered = SliceBuilder.build(task, task.options, task.shape, task.frame,
                        task.index, 2, task.width, task.height, path, task.flags, task.loader, phase);
                break;
            default:
                break;
        }
        if (task.cell != null) {
            CellPanel.setSize(task.cell, beginSize + task.delta);
            task.cell.repaint(false);
        }
        CellPanel.release(task.cell);
        return rendered;
    }
    public static ScanTask createTask(int mode, String label, Canvas p, AppContext6.Point3 loc, PackageBase detector, Object list, Point sampling, ImageItem dim, @NotNull ClassLoaderRef loader, Path path, CellPanel cell, String flags, double w, double h) {
        // Delegates to the full overload, using AppContext9.defaultList() as the clocks.
        return createTask(mode, label, p, loc, detector, AppContext9.defaultList(), list, sampling, dim, loader, path, cell, flags, w, h);
    }
    public static ScanTask createTask(int mode, String label, Canvas p, AppContext6.Point3 loc, PackageBase detector, List<Clock> clocks, Object list, Point sampling, ImageItem dim, @NotNull ClassLoaderRef loader, Path path, CellPanel cell, String flags, double w, double h) {
        AppContext6.Point3 offset = p != null ? p.pointFor(detector) : null;
        AppContext6.Plane mirror = null;
        // A mirror plane is only computed when the canvas gives an offset for the detector and a
        // location was passed; otherwise the task gets null.
        if (offset != null && loc != null) {
            mirror = Offsetter.offset(loc, offset);
        }
        ScanTask task = new ScanTask(label, cell, flags, w, h, mirror, list, mode, loc, detector, sampling, p, dim, clocks);
        // Only in debug mode with a base path does the task get a working directory: path, then
        // the loader's directory name, then the task label or messages[1] when the label is null.
        // The directory is prepared and marked before it is used.
        if (FeatureFlags2.DebugMode.isEnabled() && path != null) {
            Path p2 = path.resolve(loader.getContext().getDirectoryName()).resolve((task.label != null) ? task.label : messages[1]);
            FileUtils2.prepareDirectory(p2, false);
            task.path = p2;
            FileUtils2.markTemporary(task.path, false);
        }
        // The loader is set on every task, whether or not the debug directory was created.
        task.loader = loader;
        return task;
    }
}
