/*
 * Runs LayoutBuilder2 jobs on a synthetic pipe scan and checks the shapes they add under a layer
 * node. listen saves the active package and makes a fresh PackageBase active. It also registers a
 * TaskScheduler listener that records every job message and sets a direction hint along x. stop
 * removes the listener and restores the saved package. task wraps one scan in a ScanTask with a
 * seed point on the pipe. The tests read the last message status and the node's children as soon
 * as renderDocument returns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LayoutBuilder2Test {

    /** The scan of a pipe of radius 0.1 along x, centred on (1, 2, 0.5), 0.6 long: rings of 36 points 1 cm apart. */
    static Clock pipeScan() {
        // 61 rings (i from 0 to 60) of 36 points make 2196 records; x runs from 0.7 to 1.3, so the
        // scan is centred on x = 1.0.
        List<LineRecord> records = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            for (int k = 0; k < 36; k++) {
                // k steps 10 degrees, so 36 points close the circle; y and z are offset by 0.1 cos
                // a and 0.1 sin a around (2.0, 0.5).
                double a = Math.toRadians(10 * k);
                records.add(new LineEntry((float) (0.7 + 0.01 * i), (float) (2.0 + 0.1 * Math.cos(a)),
                        (float) (0.5 + 0.1 * Math.sin(a)), i, k));
            }
        }
        Clock clock = new Clock();
        clock.setData(records);
        return clock;
    }

    /** A package made active, with a layer whose node the jobs add their shapes below. */
    static ClassLoaderRef activeNode(PackageBase pkg) {
        AppContext8.setActivePackage(pkg);
        return new Layer(pkg.getFolder(), "scan", null, 0L, null).getRef();
    }

    /** @return the number of scan records on the shape, as the chart's text (kept with the shape) tells it */
    static int countOf(Chart chart) {
        // Takes the first space-separated word of the chart's text; parseInt throws if that word
        // is not a number.
        return Integer.parseInt(chart.toString().split(" ")[0]);
    }

    private final List<DetectionBase> messages = new ArrayList<>();
    /**
     * Casts every message to DetectionBase, so a message of another type would throw a
     * ClassCastException in the listener.
     */
    private final TaskListener2 listener = m -> messages.add((DetectionBase) m.getMessage());
    private PackageBase previous;
    private final PackageBase pkg = new PackageBase();
    private ClassLoaderRef node;
    private final AutoBuildOptions options = new AutoBuildOptions();

    @BeforeEach
    void listen() {
        // The active package is saved before activeNode replaces it, so stop can put it back.
        previous = AppContext8.getActivePackage();
        TaskScheduler.addListener(listener);
        node = activeNode(pkg);
        // findsAxisWithoutHint clears this hint to test the axis search without one.
        options.direction = new geometry.Vector3d(1, 0, 0);
    }

    @AfterEach
    void stop() {
        TaskScheduler.removeListener(listener);
        AppContext8.setActivePackage(previous);
    }

    private ScanTask task(Clock scan) {
        List<Clock> clocks = new ArrayList<>();
        clocks.add(scan);
        // The seed point (1.0, 2.1, 0.5) lies on the pipe's surface, 0.1 from the axis in y at the
        // scan's centre.
        return TaskScheduler.createTask(1, "pipe", null, new AppContext6.Point3(1.0, 2.1, 0.5), pkg, clocks, options,
                null, null, node, null, null, "", 100, 100);
    }

    /** Cancels the job (its flag, which {@link LayoutBuilder2} reads). */
    private static void cancel(ScanTask task) {
        try {
            // Sets the private cancelled flag by reflection, so the job is cancelled before it
            // runs; any reflection failure becomes a test failure.
            java.lang.reflect.Field field = ScanTask.class.getDeclaredField("cancelled");
            field.setAccessible(true);
            field.set(task, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void fitsCylinderToPipeScanAndAddsIt() {
        // With returnResult left false, renderDocument returns null here even though the job
        // succeeds.
        assertNull(LayoutBuilder2.renderDocument(task(pipeScan()), 0, new HashMap<>()));

        assertEquals(DetectionBase.Status.DONE_SUCCESS, messages.get(messages.size() - 1).status);
        CylinderShapeBase pipe = (CylinderShapeBase) node.getChildren().get(0);
        // A diameter of 0.2 is twice the 0.1 radius the rings were built with.
        assertEquals(0.2, pipe.getDiameter(false), 1e-3);
        assertEquals(1.0, Math.abs(pipe.getDirection(false).x), 1e-3);
        geometry.Vector3 middle = pipe.getPosition(false);
        // Along the axis only 0.02 is allowed, since the fitted length, required only to exceed
        // 0.2, can differ from the scan's 0.6.
        assertEquals(1.0, middle.x, 0.02);
        assertEquals(2.0, middle.y, 1e-3);
        assertEquals(0.5, middle.z, 1e-3);
        assertTrue(pipe.getLength(false) > 0.2);
        assertEquals(1, node.getChildren().size());
        // Rebuilding the chart against a fresh copy of the scan must report more than 500 of its
        // 2196 records.
        assertTrue(countOf(pipe.buildChart(List.of(pipeScan()), null, false, 0)) > 500);
    }

    @Test
    void findsNoShapeWithoutScanOrWhenCancelled() {
        // With returnResult on, a failed job returns an empty string rather than null.
        options.returnResult = true;

        assertEquals("", LayoutBuilder2.renderDocument(task(new Clock()), 0, new HashMap<>()));
        assertEquals(DetectionBase.Status.DONE_FAIL, messages.get(messages.size() - 1).status);
        assertTrue(node.getChildren().isEmpty());

        ScanTask cancelled = task(pipeScan());
        cancel(cancelled);
        // Messages from the empty-scan run are dropped, so the count of 1 below covers only the
        // cancelled job.
        messages.clear();
        LayoutBuilder2.renderDocument(cancelled, 0, new HashMap<>());
        assertEquals(1, messages.size());
        assertEquals(DetectionBase.Status.DONE_FAIL, messages.get(0).status);
        assertTrue(node.getChildren().isEmpty());
    }

    @Test
    void refinesEndsToWhereScanStops() {
        // With refine on, the length must exceed 0.4 of the scan's 0.6, while the unrefined test
        // only asks for more than 0.2.
        options.refine = true;

        LayoutBuilder2.renderDocument(task(pipeScan()), 0, new HashMap<>());

        CylinderShapeBase pipe = (CylinderShapeBase) node.getChildren().get(0);
        assertTrue(pipe.getLength(false) > 0.4, "length " + pipe.getLength(false));
    }

    @Test
    void turnsRefinedCylinderIntoSensorLine() {
        options.segment = true;

        LayoutBuilder2.renderDocument(task(pipeScan()), 0, new HashMap<>());

        assertEquals(DetectionBase.Status.DONE_SUCCESS, messages.get(messages.size() - 1).status);
        // The sensor line is taken as the last child the job added under the node.
        Sensor line = (Sensor) node.getChildren().get(node.getChildren().size() - 1);
        // Two points; the radius of 0.1 and the y of 2.0 repeat the radius and axis the pipe was
        // built with.
        assertEquals(2, line.getCount());
        assertEquals(0.1, line.getRadius(false), 1e-3);
        assertTrue(line.getRatio() > 0.4);
        assertEquals(2.0, line.points(false).get(0).y, 1e-3);
    }

    @Test
    void fitsRibLeavingFloorPoint() {
        ScanTask scan = task(pipeScan());
        // buildRibShape is called outside renderDocument, so the run context is set up by hand
        // with the task's items and enabled set.
        RunContext ctx = new RunContext(scan, false, 0.0, 0.0);
        ctx.setItems(scan.items);
        ctx.enabled = true;

        // The points x = 0.8 and x = 0.6 on the axis line (y 2.0, z 0.5) give a segment 0.2 long;
        // the rib must keep a diameter of 0.2 and a direction along x.
        CylinderShapeBase rib = LayoutBuilder2.buildRibShape(new geometry.Vector3(0.8, 2.0, 0.5),
                new geometry.Vector3(0.6, 2.0, 0.5), 0.1, pkg, node, ctx, null, false, 0, null, 0, null, "");

        assertEquals(0.2, rib.getDiameter(false), 1e-3);
        assertEquals(1.0, Math.abs(rib.getDirection(false).x), 1e-3);
        assertEquals(2.0, rib.getPosition(false).y, 1e-3);
    }

    @Test
    void findsAxisWithoutHint() {
        // Without the hint the axis must still come out along x; the direction is printed if the
        // diameter check fails.
        options.direction = null;

        LayoutBuilder2.renderDocument(task(pipeScan()), 0, new HashMap<>());

        assertEquals(DetectionBase.Status.DONE_SUCCESS, messages.get(messages.size() - 1).status);
        CylinderShapeBase pipe = (CylinderShapeBase) node.getChildren().get(0);
        assertEquals(0.2, pipe.getDiameter(false), 1e-3, pipe.getDirection(false).toString());
        assertEquals(1.0, Math.abs(pipe.getDirection(false).x), 1e-3);
    }
}
