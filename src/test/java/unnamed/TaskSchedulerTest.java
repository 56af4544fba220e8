/*
 * Tests TaskScheduler through its static listener list, its job queue and its render call. Before
 * each test a listener is registered that records every posted MessageTask, and the active package
 * is saved; after the test the listener is removed and the package is put back. job() builds a
 * task on the pipe scan from LayoutBuilder2Test, with the picked shape's position set by
 * reflection and a plane as the viewing frame. Mode 1 is queued and awaited in the background,
 * while modes 2 and 3 are rendered directly on the test thread. The last test checks that a
 * listener that throws does not stop the listeners after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaskSchedulerTest {

    /**
     * A copy-on-write list, because the listener can be called from the job's thread while the
     * test reads the list.
     */
    private final List<MessageTask> received = new CopyOnWriteArrayList<>();
    private final TaskListener2 listener = received::add;
    /**
     * The active package before each test, put back afterwards.
     */
    private PackageBase previous;

    @BeforeEach
    void listen() {
        previous = AppContext8.getActivePackage();
        TaskScheduler.addListener(listener);
    }

    @AfterEach
    void stop() {
        TaskScheduler.removeListener(listener);
        AppContext8.setActivePackage(previous);
    }

    /** A job of the given mode on the pipe scan, its shape picked at the pipe's middle, seen along the pipe. */
    private static ScanTask job(int mode, PackageBase pkg, ClassLoaderRef node) {
        List<Clock> clocks = new ArrayList<>();
        clocks.add(LayoutBuilder2Test.pipeScan());
        AutoBuildOptions options = new AutoBuildOptions();
        // The job looks along the x axis, which is the pipe's direction.
        options.direction = new geometry.Vector3d(1, 0, 0);
        // The point passed in is (1.0, 2.1, 0.5), which is 0.1 away from the picked position set
        // below.
        ScanTask task = TaskScheduler.createTask(mode, "pipe", null, new AppContext6.Point3(1.0, 2.1, 0.5), pkg,
                clocks, options, null, null, node, null, null, "", 100, 100);
        ActiveState picked = new ActiveState();
        try {
            java.lang.reflect.Field position = ActiveState.class.getDeclaredField("position");
            position.setAccessible(true);
            // The picked position is written straight into the private field by reflection.
            position.set(picked, new AppContext6.Point3(1.0, 2.0, 0.5));
        } catch (ReflectiveOperationException e) {
            // If the reflection fails, the test fails.
            throw new AssertionError(e);
        }
        task.shape = picked;
        task.frame = new geometry.Plane(1, 0, 0);
        return task;
    }

    /** @return the shape the last job added below the node */
    private static Object last(ClassLoaderRef node) {
        // Assumes the job adds its shape as the node's last child.
        return node.getChildren().get(node.getChildren().size() - 1);
    }

    private static void awaitDone(ScanTask task) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds; if the job is still active after that, the
        // assertion below fails.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (task.isActive() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        assertFalse(task.isActive(), "job still running");
    }

    @Test
    void runsQueuedScanJobInBackground() throws InterruptedException {
        PackageBase pkg = new PackageBase();
        ClassLoaderRef node = LayoutBuilder2Test.activeNode(pkg);
        ScanTask task = job(1, pkg, node);

        TaskScheduler.enqueue(task);
        awaitDone(task);

        // The last message received carries the job's DetectionBase result.
        DetectionBase done = (DetectionBase) received.get(received.size() - 1).getMessage();
        assertEquals(DetectionBase.Status.DONE_SUCCESS, done.status);
        assertEquals(1, node.getChildren().size());
        assertTrue(last(node) instanceof CylinderShapeBase);
        // A finished task still counts as work until it is removed.
        assertTrue(TaskScheduler.hasWork());
        TaskScheduler.removeTask(task);
        assertFalse(TaskScheduler.hasWork());
    }

    @Test
    void rendersContourAndSlice() {
        PackageBase pkg = new PackageBase();
        ClassLoaderRef node = LayoutBuilder2Test.activeNode(pkg);

        // Mode 2 returns "36" and adds a closed outline whose first point lies 0.1 from the picked
        // position at (1.0, 2.0, 0.5).
        assertEquals("36", TaskScheduler.render(job(2, pkg, node), 1));
        Sensor outline = (Sensor) last(node);
        assertTrue(outline.isClosed());
        assertEquals(0.1, new org.jogamp.vecmath.Point3f(outline.points(false).get(0)).distance(new org.jogamp.vecmath.Point3f(1.0F, 2.0F, 0.5F)),
                1e-3);

        // Mode 3 adds a cylinder 0.2 across at x close to 1.0, within 0.03, and both shapes stay
        // below the node.
        TaskScheduler.render(job(3, pkg, node), 1);
        CylinderShapeBase slice = (CylinderShapeBase) last(node);
        assertEquals(0.2, slice.getDiameter(false), 1e-3);
        assertEquals(1.0, slice.getPosition(false).x, 0.03);
        assertTrue(node.getChildren().contains(outline) && node.getChildren().contains(slice));
    }

    @Test
    void jobWithoutShapeRendersNothing() {
        PackageBase pkg = new PackageBase();
        ScanTask task = job(2, pkg, LayoutBuilder2Test.activeNode(pkg));
        task.shape = null;
        // Cleared so the assertion below sees only what this render posts.
        received.clear();

        assertEquals("", TaskScheduler.render(task, 1));
        assertTrue(received.isEmpty());
    }

    @Test
    void postedMessageReachesListenersPastOneThatFails() {
        TaskListener2 failing = m -> {
            throw new IllegalStateException("listener fails");
        };
        // Removed and added again so the failing listener comes before it; the message still has
        // to reach it.
        TaskScheduler.removeListener(listener);
        TaskScheduler.addListener(failing);
        TaskScheduler.addListener(listener);
        try {
            MessageTask message = new MessageTask("scan done");
            TaskScheduler.notifyListeners(message);
            assertEquals(List.of(message), received);

            TaskScheduler.removeListener(listener);
            // With the recording listener removed, this message is not recorded, so the count
            // stays at 1.
            TaskScheduler.notifyListeners(new MessageTask("later"));
            assertEquals(1, received.size());
        } finally {
            // Removes the failing listener even if an assertion fails; the recording listener is
            // removed by stop.
            TaskScheduler.removeListener(failing);
        }
    }
}
