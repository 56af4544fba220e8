/*
 * Builds a cylinder-like shape from scanned line data and reports progress and the outcome to task
 * listeners. renderDocument reads a ScanTask into a RunContext, then calls buildShapeTree, which
 * calls buildRootShape. buildRootShape gets candidate cutting planes from searchBestPoints, either
 * a direction hint or seeds from computeSeedPoints and findBestBoundary, and buildBestShape keeps
 * the plane whose cut search finds the most lines. Optional refinement walks each end outward
 * through refineSlice, sliceOnce, collectGeometry and computeCutIndex, and optional segmentation
 * replaces the cylinder with a Sensor through its end points. The RunContext carries hints, the
 * log, the output folder and the stop flag through all of these steps, and several steps return
 * null as soon as it reports a stop.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.DetectionBase.Phase;
import unnamed.DetectionBase.Status;

import geometry.AngleRange;
import geometry.Coordinate;
import geometry.GridSize;
import geometry.Line;
import geometry.PlanePoint;
import geometry.Point2;
import org.jogamp.vecmath.Point2f;
import geometry.Vector3;
import geometry.Vector3d;
import geometry.Vector3f;

import isolation.ExcludedPart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * 自动生成形状：候选轴采样、边界检测、切片与候选评估。
 */
public class LayoutBuilder2 {
    public static final boolean LEGACY_MODE = false;
    public static final boolean MODERN_MODE = true;
    public static final boolean TRACE_MODE = false;

    /**
     * When set, buildRibShape places ribs at fixed offsets along the axis instead of sampling
     * candidate planes and picking the best one; class initialisation sets it to false.
     */
    public static boolean useGrid;
    /**
     * Passed by buildRootShape as the useSmoothing flag of buildPlanarShape; class initialisation
     * sets it to false.
     */
    public static boolean defaultFlag;

    public static final double SMALL_STEP = 0.08;
    public static final double LARGE_STEP = 0.2;
    public static final double SMALL_TOLERANCE = 0.08;
    public static final double LARGE_TOLERANCE = 0.2;

    private static final String[] STRINGS;

    static {
        // 解码字符串表：两段数据，各段使用不同的密钥
        String[] table = new String[85];
        // The table has 85 slots filled once at class load, and count marks the next slot to fill.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = 25;
        int pos = -1;
        int key = 19;
        boolean lastBlock = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            // The first part starts at index 0 because pos begins at -1 and is pre-incremented,
            // while each later part skips the length character stored just before it.
            String part = packed.substring(++pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // through seven values by the character's position in the part.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After a part, the character at pos gives the next part's length, and the loop
            // continues while characters remain in the current block.
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first block runs out, the second block is decoded with its own first part
            // length and key, and lastBlock ends the loop once that block also runs out.
            packed = "";
            packedLength = packed.length();
            partLength = 19;
            pos = -1;
            key = 87;
            lastBlock = true;
        }
        // Log messages, result texts and debug file names below are looked up from this table by
        // index.
        STRINGS = table;
        useGrid = false;
        defaultFlag = false;
    }

    /**
     * 按任务配置生成形状，并通知执行状态。
     *
     * @return 配置要求返回结果时返回结果文本，否则为 null
     */
    public static String renderDocument(ScanTask drawTasks, int startState, Map<Node3, Node3> useSmoothing) {
        // All task inputs are read once up front, while the offset settings come from global
        // AppContext state rather than from the task.
        List sourceItems = drawTasks.items;
        Vector3 viewCenter = drawTasks.center;
        PackageBase pkg = drawTasks.pkg;
        boolean strict = drawTasks.strict;
        int maxIters = drawTasks.maxIterations;
        Path refinementExtended = drawTasks.path;
        Object corner = drawTasks.options;
        ClassLoaderRef root = drawTasks.loader;
        boolean converter = AppContext.offsetEnabled;
        double chart = AppContext.offsetStart;
        double doneStateObj = AppContext.offsetEnd;

        // The context must get its centre, package and items before any build step, because the
        // later calls to getStartPoint and getClocks read from it.
        RunContext ctx = new RunContext(drawTasks, converter, chart, doneStateObj);
        ctx.init(viewCenter, pkg);
        ctx.setItems(sourceItems);

        ctx.outputDir = refinementExtended;
        ctx.lastShape = null;
        ctx.enabled = true;

        // Default name for the result: a table prefix followed by startState, which the task's
        // name template or the diameter-based name can replace later.
        String runId = STRINGS[25] + startState;
        ctx.existingShape = null;
        ctx.lastShape = null;
        ctx.refineEnabled = false;
        ctx.segmentEnabled = false;
        boolean generateHierarchy = true;

        assert corner instanceof AutoBuildOptions : STRINGS[11];
        // When options holds another type, the cast falls back to null instead of throwing, and
        // none of the settings below are copied.
        AutoBuildOptions docLayout = corner instanceof AutoBuildOptions ? (AutoBuildOptions) corner : null;
        if (docLayout != null) {
            ctx.refineEnabled = docLayout.refine;
            ctx.segmentEnabled = docLayout.segment;
            // Segmenting works on a refined shape, so turning segment on forces refine on; for
            // example refine=false with segment=true ends with both flags true.
            if (ctx.segmentEnabled) {
                ctx.refineEnabled = true;
            }

            if (converter) {
                ctx.scanSettings.configure(converter, chart, doneStateObj);
            }

            // The direction hint travels with its package so that searchBestPoints can convert the
            // direction into the build package's frame.
            if (docLayout.direction != null) {
                ctx.directionHint = docLayout.direction;
                ctx.directionHintPack = docLayout.directionPack;
            }
            // Start and end hints are only taken as a pair, so a single given point leaves both
            // hints unset.
            if (docLayout.startPoint != null && docLayout.endPoint != null) {
                ctx.startHint = docLayout.startPoint;
                ctx.endHint = docLayout.endPoint;
                ctx.startHintPack = docLayout.startPack;
                ctx.endHintPack = docLayout.endPack;
            }
        }

        // A new message is made for each report; this first one announces the detection phase
        // before any building starts.
        PropagationMessage doneStateOb = new PropagationMessage(drawTasks);
        doneStateOb.setPhase(Phase.DETECT);

        // A task already cancelled reports DONE_FAIL and returns without building anything.
        if (drawTasks.isCancelled()) {
            doneStateOb.setStatus(Status.DONE_FAIL);
            String resultJson = STRINGS[28];
            TaskScheduler.notifyListeners(new MessageTask(doneStateOb));
            return docLayout.returnResult ? resultJson : null;
        }

        doneStateOb.setStatus(Status.ONGOING);
        TaskScheduler.notifyListeners(new MessageTask(doneStateOb));

        ctx.log.write(STRINGS[26], STRINGS[10], true);
        // markupItems stays null and is handed unchanged to both the shape build and buildChart.
        List<ViewTool> markupItems = null;
        Timer2 shapeTimer = new Timer2();
        // generateHierarchy is true here, so a successful cylinder is added to the package tree
        // whenever the target's package has both a tree and an event bus.
        ActiveState boundingBox = buildShapeTree(ctx, markupItems, strict, maxIters, root, useSmoothing, docLayout.addToScene,
                generateHierarchy, docLayout.visible, docLayout.locked, docLayout.printable, "\t");
        ctx.log.write(STRINGS[26], STRINGS[41] + Log.formatDuration(shapeTimer.elapsed()), true);

        // A fresh message carries the final report, so it holds only the outcome of this build.
        doneStateOb = new PropagationMessage(drawTasks);
        doneStateOb.setPhase(Phase.DETECT);

        String resultJson;
        if (boundingBox == null) {
            doneStateOb.setStatus(Status.DONE_FAIL);
            resultJson = STRINGS[39];
        } else {
            ctx.log.write(STRINGS[26], STRINGS[65], true);

            Timer2 chartTimer = new Timer2();
            // When a chart is built, its text is stored on the shape as a property and also
            // written to the log.
            Chart layout = boundingBox.buildChart(ctx.getClocks(), markupItems, strict, maxIters);
            if (layout != null) {
                String chartProgress = layout.toString();
                boundingBox.setProperty(STRINGS[2], (Object) chartProgress, false);
                ctx.log.write(STRINGS[26], STRINGS[62] + chartProgress, true);
            }
            ctx.log.write(STRINGS[26], STRINGS[58] + Log.formatDuration(chartTimer.elapsed()), true);

            if (!CollectionUtils.isBlank(drawTasks.nameTemplate)) {
                runId = drawTasks.nameTemplate;
            }

            // For a cylinder result, the name template is formatted with the diameter converted
            // from metres to inches, overriding the earlier name; for example a diameter of 0.0254
            // m fills the template's placeholder with the formatted value 1 inch.
            if (boundingBox instanceof CylinderShapeBase) {
                float h = ((CylinderShapeBase) boundingBox).getDiameter(false);
                Conversion d = new Conversion<>(Unit.METRE, h);
                runId = MessageFormat.format(drawTasks.nameTemplate != null ? drawTasks.nameTemplate : "",
                        d.to(Unit.INCH).format(1));
            }

            boundingBox.setName(runId, true);

            // Listeners are told the group changed only when the shape has a package and that
            // package has an event bus.
            if (boundingBox.getPack() != null && boundingBox.getPack().getEventBus() != null) {
                boundingBox.getPack().getEventBus().fire(EventType2.GROUP_MODIFIED, root, false);
            }

            if (docLayout.selectResult) {
                AppContext8.getInstance().select(boundingBox);
            }

            doneStateOb.setStatus(Status.DONE_SUCCESS);

            // A Sensor reports its ratio and its count minus one as the part number, so a count of
            // 4 gives 3 parts; any other result is cast to a cylinder and reports its length as a
            // single part.
            double dia = boundingBox instanceof Sensor
                    ? ((Sensor) boundingBox).getRatio() : ((CylinderShapeBase) boundingBox).getLength(false);
            int numParts = boundingBox instanceof Sensor
                    ? ((Sensor) boundingBox).getCount() - 1 : 1;

            doneStateOb.setRatio(dia);
            doneStateOb.setCount(numParts);
            doneStateOb.setState(boundingBox);

            resultJson = STRINGS[4];
        }

        TaskScheduler.notifyListeners(new MessageTask(doneStateOb));
        Log.logger.debug(STRINGS[80] + resultJson);

        return docLayout.returnResult ? resultJson : null;
    }

    /**
     * 构建形状，按需加入场景、细化两端，并可选地转换为传感器再分段。
     */
    public static ActiveState buildShapeTree(@NotNull RunContext ctx, List<ViewTool> markupItems, boolean strict, int maxIters,
            ClassLoaderRef root, Map<Node3, Node3> useSmoothing, boolean generateHierarchy, boolean autoSpriteLayout,
            boolean stateCb, boolean name, boolean debugContext, @NotNull String indent) {

        Timer2 timer = new Timer2();

        // Without an explicit root, the root of the active view's current selection is used; with
        // no view or no selection, target stays null and no package tree is touched.
        ClassLoaderRef target = root;
        if (target == null) {
            Action3 h = AppContext8.getActiveView();
            ItemUtil b = h != null ? h.getContent() : null;
            target = (b != null && b.getSelection() != null) ? b.getSelection().getRoot() : null;
        }
        PackageBase pkg = target != null ? target.getPack() : null;

        ctx.log.write(STRINGS[26], indent + STRINGS[48], true);
        // buildRootShape is called with alignAxis -1.0 and with align and basePt false, so it
        // neither refines the ends nor adds the shape to the tree; this method does both itself
        // below.
        CylinderShapeBase boundingBox = buildRootShape(ctx, markupItems, strict, maxIters, -1.0, false, false, target,
                useSmoothing, autoSpriteLayout, stateCb, name, debugContext, indent + "\t");
        ctx.log.write(STRINGS[26], indent + STRINGS[69] + Log.formatDuration(timer.elapsed()), true);

        if (boundingBox == null) {
            return null;
        }
        // A stop requested after a successful build discards the shape instead of adding or
        // refining it.
        if (ctx.isStopped()) {
            return null;
        }

        // The cylinder is added under target with flags built from the visibility, lock and print
        // arguments, and listeners then receive ITEM_ADDED for it.
        if (generateHierarchy && pkg != null && pkg.getTree() != null && pkg.getEventBus() != null) {
            pkg.getTree().add(boundingBox, target, new ItemFlags(stateCb, name, debugContext),
                    autoSpriteLayout, -1, null);
            pkg.getEventBus().fire(EventType2.ITEM_ADDED, root, false, boundingBox);
        }

        // End 0 and then end 1 are refined in turn, and each one writes its debug output to its
        // own subfolder when the run has an output directory.
        if (ctx.refineEnabled) {
            Timer2 refineTimer = new Timer2();
            Path refineResultsDir = ctx.outputDir != null ? ctx.outputDir.resolve(STRINGS[35]) : null;
            for (int axis = 0; axis < 2; axis++) {
                Path refineDir = null;
                if (refineResultsDir != null) {
                    refineDir = refineResultsDir.resolve(STRINGS[40] + axis).resolve(STRINGS[44]);
                }

                refineSlice(axis, boundingBox, markupItems, ctx.getClocks(), ctx.scanSettings, strict, maxIters,
                        generateHierarchy, refineDir, ctx, indent + "\t");
            }

            ctx.log.write(STRINGS[26], indent + STRINGS[22] + Log.formatDuration(refineTimer.elapsed()), true);

            // The summary is logged after refinement, so it shows the position, thickness and
            // length of the moved shape.
            String tmpStr = CollectionUtils.toText(boundingBox.getPosition(false), " ");
            String dim = CollectionUtils.formatNumber(Float.valueOf(boundingBox.getThickness(false)));
            String angle = CollectionUtils.formatNumber(Float.valueOf(boundingBox.getLength(false)));
            String dimAngle = STRINGS[15] + tmpStr + STRINGS[31] + dim + STRINGS[6] + angle;
            ctx.log.write(STRINGS[26], indent + dimAngle, true);
        }

        if (!ctx.segmentEnabled) {
            return boundingBox;
        }
        if (ctx.isStopped()) {
            return null;
        }

        // 用包围形状的两端建立传感器，替换原形状后再分段。
        ctx.log.write(STRINGS[26], indent + STRINGS[45], true);

        Timer2 rtime = new Timer2();
        // The sensor is built through the cylinder's two end points with half the cylinder's
        // diameter as its size argument; for example a diameter of 0.2 gives 0.1.
        Sensor sensor = new Sensor(null, boundingBox.getPack());

        List<Vector3> endPoints = new ArrayList<>();
        endPoints.add(boundingBox.getEndPoint(0, false));
        endPoints.add(boundingBox.getEndPoint(1, false));
        sensor.setPoints(endPoints, 0.5F * boundingBox.getDiameter(false));
        sensor.initialize();

        // The cylinder is deleted through the dispatcher, and the sensor takes its place under the
        // same target with the cylinder's visible, locked and printable flags.
        List itemsToDelete = new ArrayList<>();
        itemsToDelete.add(boundingBox);
        if (AppContext7.getDispatcher() != null) {
            AppContext7.getDispatcher().run(Command.DELETE_ITEMS, itemsToDelete);
        }

        if (pkg != null && target != null && pkg.getTree() != null && pkg.getEventBus() != null) {
            pkg.getTree().add(sensor, target,
                    new ItemFlags(boundingBox.isVisible(), boundingBox.isLocked(), boundingBox.isPrintable()),
                    autoSpriteLayout, -1, null);
            pkg.getEventBus().fire(EventType2.GROUP_MODIFIED, root, false);
        }

        // A result of -1 from segment refinement means failure: the sensor is deleted again and
        // null is returned.
        if (ConnectionRefiner.refineSegments(ctx, sensor, markupItems, strict, maxIters, useSmoothing, true, true, true,
                indent) == -1) {
            List tmpFailed = new ArrayList<>();
            tmpFailed.add(sensor);
            if (AppContext7.getDispatcher() != null) {
                AppContext7.getDispatcher().run(Command.DELETE_ITEMS, tmpFailed);
            }
            sensor = null;
        }

        // A kept sensor is invalidated and told to recalculate, so its shape reflects the new
        // segments.
        if (sensor != null) {
            sensor.invalidate(false);
            sensor.notifyChange(EventType2.RECALCULATE_SHAPE, false);
        }
        return sensor;
    }

    /**
     * 构建根形状：放置初始形状，按起止点约束调整，并在需要时对两端细化切片。
     */
    public static CylinderShapeBase buildRootShape(@NotNull RunContext ctx, List<ViewTool> markupItems, boolean strict,
            int maxIters, double alignAxis, boolean align, boolean basePt, ClassLoaderRef root,
            Map<Node3, Node3> useSmoothing, boolean generateHierarchy, boolean autoSpriteLayout, boolean stateCb,
            boolean name, @NotNull String indent) {

        // An existing shape in the context is reused: it is moved onto the newly found axis
        // instead of a new cylinder being added.
        CylinderShapeBase refBox = ctx.existingShape;
        // The root is resolved in this order: the argument, then the root of the existing shape's
        // owner, then the root of the active view's selection.
        if (root == null) {
            if (refBox != null && refBox.getOwner() != null) {
                root = refBox.getOwner().getRootNode();
            } else {
                Action3 h = AppContext8.getActiveView();
                if (h != null) {
                    ItemUtil b = h.getContent();
                    root = (b != null && b.getSelection() != null) ? b.getSelection().getRoot() : null;
                }
            }
        }
        PackageBase pkg = root != null ? root.getPack() : null;

        // An existing shape must belong to the same package as the root, or the run fails with a
        // DONE_FAIL message and null.
        if (refBox != null && refBox.getPack() != pkg) {
            String failMsg = indent + STRINGS[46];
            ctx.log.write(STRINGS[8], failMsg, true);
            PropagationMessage.send(ctx.task, Phase.DETECT, Status.DONE_FAIL, null, failMsg);
            return null;
        }

        Vector3 startCenter = ctx.getStartPoint(pkg);
        String tmpStr = startCenter != null ? CollectionUtils.toText(startCenter, " ") : STRINGS[13];

        tmpStr = STRINGS[7] + tmpStr;
        ctx.log.write(STRINGS[26], indent + tmpStr, true);

        Timer2 buildShape = new Timer2();
        // alignAxis is passed on as mediumJump; with the -1.0 that buildShapeTree supplies,
        // searchBestCut tries every preset band width and buildBestShape takes the radius from the
        // chosen cut.
        CylinderShapeBase n2 = buildPlanarShape(ctx, markupItems, strict, maxIters, pkg, AppContext.placementScale,
                alignAxis, defaultFlag, useSmoothing, indent + "\t");

        String time1 = STRINGS[74] + Log.formatDuration(buildShape.elapsed());
        ctx.log.write(STRINGS[26], indent + time1, true);

        if (n2 == null) {
            return null;
        }

        if (ctx.isStopped()) {
            return null;
        }

        // 把两端投影到形状轴线上的起止限制点。
        Vector3 startMeshPlane = ctx.getStartLimit(pkg);
        Vector3 endMeshPlane = ctx.getEndLimit(pkg);
        // Skipped when align is set. Otherwise localZ measures each limit's distance along the
        // axis from end 0, and the axis point at that distance becomes the new end; for example an
        // axis running from (0,0,0) along +x with a start limit at (2,1,0) gives startDist 2 and a
        // new end at (2,0,0), with the diameter kept.
        if (startMeshPlane != null && endMeshPlane != null && !align) {
            Vector3 alignStart = n2.getEndPoint(0, false);
            Vector3d baseLine = n2.getDirection(false);

            Mesh refMesh = new Mesh();
            refMesh.setOrigin((Tuple3d) alignStart);
            refMesh.setAxis((Line) baseLine, false);
            double startDist = refMesh.localZ(startMeshPlane.x, startMeshPlane.y, startMeshPlane.z);
            double endDist = refMesh.localZ(endMeshPlane.x, endMeshPlane.y, endMeshPlane.z);

            Vector3 baseTo = refMesh.toWorldPoint(0.0, 0.0, startDist);
            Vector3 to = refMesh.toWorldPoint(0.0, 0.0, endDist);

            n2.setAxis(baseTo, to, 0.5 * n2.getDiameter(false));
            n2.updateGeometry();
            n2.refresh();
        }

        if (ctx.isStopped()) {
            return null;
        }

        CylinderShapeBase n = null;
        // With an existing shape, only the new cylinder's end points and diameter are copied onto
        // it; n stays null, so the newly built cylinder is not returned.
        if (refBox != null) {
            refBox.setAxis(n2.getEndPoint(0, false), n2.getEndPoint(1, false), 0.5 * n2.getDiameter(false));
            refBox.updateGeometry();
            refBox.refresh();

            // Listeners hear about the moved existing shape only when basePt is set.
            if (basePt) {
                refBox.notifyChange(EventType2.RECALCULATE_SHAPE, false);
                refBox.notifyChange(EventType2.STRUCTURE_MODIFIED, false);
            }
        } else {
            n = n2;
            ItemFlags ap = new ItemFlags(autoSpriteLayout, stateCb, name);
            n.setFlags(ap);
            // A newly built cylinder is added to the tree and announced only when basePt is set
            // and the package has both a tree and an event bus.
            if (basePt && pkg != null && pkg.getTree() != null && pkg.getEventBus() != null) {
                pkg.getTree().add(n, root, ap, generateHierarchy, -1, null);
                pkg.getEventBus().fire(EventType2.ITEM_ADDED, root, false, n);
            }
        }

        CylinderShapeBase outputBox = refBox != null ? refBox : n;
        // Without align, end refinement is skipped and the shape is returned exactly as placed.
        if (!align) {
            return outputBox;
        }

        Timer2 boundtime = new Timer2();
        Path boundingDir = ctx.outputDir != null ? ctx.outputDir.resolve(STRINGS[81]) : null;

        // basePt is passed as acceptItem, so end moves are pushed to listeners only when the shape
        // was also announced; a stop between the two ends returns null.
        for (int dim = 0; dim < 2; dim++) {
            if (ctx.isStopped()) {
                return null;
            }

            Path x = null;
            if (boundingDir != null) {
                x = boundingDir.resolve(STRINGS[38] + dim).resolve(STRINGS[20]);
            }

            refineSlice(dim, outputBox, markupItems, ctx.getClocks(), ctx.scanSettings, strict, maxIters, basePt, x, ctx,
                    indent + "\t");
        }
        String tmpStr2 = Log.formatDuration(boundtime.elapsed());
        String resultJson = STRINGS[72] + tmpStr2;
        ctx.log.write(STRINGS[26], indent + resultJson, true);

        return outputBox;
    }

    /**
     * Wraps the single normal in a list and delegates to expandSamples with the same options.
     */
    private static List<Mesh> collectSamples(@NotNull Vector3f groundPlane, Vector3 refMesh, double threshold, double step,
            int sampleCount, boolean basePt, boolean align) {

        List<Vector3f> baseNormals = new ArrayList<>();
        baseNormals.add(groundPlane);

        return expandSamples(baseNormals, refMesh, threshold, step, sampleCount, basePt, align);
    }

    /**
     * 由给定方向（及可选的坐标轴方向、扩散方向）生成候选平面，原点沿法向偏移 threshold。
     */
    private static List<Mesh> expandSamples(@Nullable List<Vector3f> calculatedWnd, Vector3 refMesh, double threshold,
            double step, int sampleCount, boolean basePt, boolean align) {

        // Null entries are skipped, and the count only decides whether the given directions are
        // offered to the output list at all.
        int cntAngles = 0;
        for (Vector3f angle : calculatedWnd) {
            if (angle != null) {
                cntAngles++;
            }
        }

        List<Vector3f> normals = new ArrayList<>();
        if (cntAngles > 0) {
            for (Vector3f n : calculatedWnd) {
                if (n == null) {
                    continue;
                }
                DirectionSampler.addUnique(n, normals, false);
            }
        }

        // basePt adds the six world axis directions, plus and minus X, Y and Z, whatever
        // directions were given.
        if (basePt) {
            Vector3f axisX = new Vector3f(0.0F, 0.0F, 1.0F);
            Vector3f axisY = new Vector3f(0.0F, 0.0F, -1.0F);
            Vector3f axisZ = new Vector3f(-1.0F, 0.0F, 0.0F);
            Vector3f dimX = new Vector3f(1.0F, 0.0F, 0.0F);
            Vector3f dimY = new Vector3f(0.0F, -1.0F, 0.0F);
            Vector3f dimZ = new Vector3f(0.0F, 1.0F, 0.0F);
            DirectionSampler.addUnique(axisX, normals, false);
            DirectionSampler.addUnique(axisY, normals, false);
            DirectionSampler.addUnique(axisZ, normals, false);
            DirectionSampler.addUnique(dimX, normals, false);
            DirectionSampler.addUnique(dimY, normals, false);
            DirectionSampler.addUnique(dimZ, normals, false);
        }
        if (align) {
            // 围绕每个给定方向扩散取样；没有给定方向时做全向取样。
            if (!CollectionUtils.isEmpty((Collection) calculatedWnd)) {
                for (Vector3f plane : calculatedWnd) {
                    if (plane == null) {
                        continue;
                    }
                    Vector3f[] fullOffsets = DirectionSampler.spread(sampleCount, plane, step, true);
                    for (Vector3f m : fullOffsets) {
                        DirectionSampler.addUnique(m, normals, true);
                    }
                }
            } else {
                // A given list that holds only null entries counts as non-empty above, so it
                // yields no spread samples; only a missing or empty list takes this branch.
                Vector3f[] fullOffsets = DirectionSampler.spread(sampleCount, null, step, true);
                for (Vector3f m : fullOffsets) {
                    DirectionSampler.addUnique(m, normals, true);
                }
            }
        }

        // Each sample is a plane whose normal is the sampled direction and whose origin is refMesh
        // moved threshold along that normal, so a threshold of 0 keeps every origin at refMesh.
        List<Mesh> samples = new ArrayList<>();
        for (Vector3f n : normals) {
            Mesh baseShape = new Mesh();
            baseShape.setAxis(n, true);
            Vector3 refToNew = Offsetter.offset(refMesh, baseShape.getNormal(), threshold);
            baseShape.setOrigin((Tuple3d) refToNew);
            samples.add(baseShape);
        }

        return samples;
    }

    /**
     * 从形状一端开始逐步切片，直到找到切口或无法继续，并移动该端点。
     *
     * @param level 端点编号（0 / 1）
     * @return 端点是否移动过
     */
    public static boolean refineSlice(
            int level, @NotNull CylinderShapeBase boundingBox,
            List<ViewTool> markupItems, List<Clock> drawTasks,
            ScanSettings doneStateObj, boolean strict, int maxIters,
            boolean acceptItem, Path hintDir,
            CancellableTask ext, @NotNull String indent) {

        // quarterHeight is the length of axis examined in each step: sliceOnce collects lines in a
        // segment that long beyond the current end and divides it into windows.
        PackageBase pkg = boundingBox.getPack();
        float height = boundingBox.getThickness(false);
        double quarterHeight = ResponseCalc.searchDepth(height);

        Vector3 firstPointSide = boundingBox.getEndPoint(0, false);
        Vector3 lastPointSide = boundingBox.getEndPoint(1, false);
        Vector3d lineDir = boundingBox.getDirection(false);
        Vector3 anchorPt = (level == 0 ? firstPointSide : lastPointSide);
        // The slicing axis points away from the shape, reversed for end 0 and unchanged for end 1,
        // so a positive depth always moves the chosen end outward.
        Vector3d slicingAxis = (level == 0) ? new Vector3d(-lineDir.x, -lineDir.y, -lineDir.z) : new Vector3d(lineDir);
        Mesh currPlane = new Mesh();
        currPlane.setOrigin((Tuple3d) anchorPt);
        currPlane.setAxis((Line) slicingAxis, true);

        double totalGap = 0.0;
        boolean hasCutRemainder = false;
        int iterCount = 0;

        String hintBase = indent + STRINGS[34] + level;
        if (ext != null && ext.log != null) {
            ext.log.write(STRINGS[26], hintBase, true);
        }

        // Both original end points seed the plane fit, and each step adds the centres of its new
        // slice parts, so the fit covers every centre found so far.
        List<Vector3> safetyInsBuffer = new ArrayList<>();
        safetyInsBuffer.add(firstPointSide);
        safetyInsBuffer.add(lastPointSide);

        Timer2 timer = new Timer2();
        // 一直切到找到切口（切口不在最后一个窗口）或切片失败为止
        while (true) {
            if (CancellableTask.isCancelled(ext)) {
                return false;
            }

            SliceResult async = sliceOnce(
                    currPlane, height, pkg, totalGap, quarterHeight, iterCount,
                    markupItems, drawTasks, strict, maxIters, hintDir,
                    (ext != null ? ext.log : null), indent
            );

            // sliceOnce returns null when no lines are found or the cut lands at window 0; the end
            // then stays where the last step left it.
            if (async == null) {
                break;
            }

            for (Object alignedPart : async.parts) {
                safetyInsBuffer.add(((SlicePart) alignedPart).getCenter());
            }

            Mesh m_comp = PlaneFitter.fit(safetyInsBuffer);
            // A cut before the last window means the edge was found inside this step; a cut in the
            // last window, including the no-cut case mapped to it, means material continues and
            // another step is taken.
            hasCutRemainder = async.getCutIndex() != async.getWindowCount() - 1;

            // Without a usable fit, the next plane is a copy of this step's plane, whose origin
            // sliceOnce leaves where it was.
            currPlane = new Mesh(async.getPlane());
            if (m_comp != null && async.parts != null && async.parts.size() > 0) {
                // 用拟合平面代替切片平面，原点移到锚点在其轴上的投影处
                Mesh tmpCpy = new Mesh(m_comp);
                // The fitted plane's origin is slid along its axis to the anchor's depth, so later
                // depths are measured from the anchor rather than from wherever the fit put its
                // origin.
                double tryDist = tmpCpy.localZOf(anchorPt);
                Vector3 planePos = Offsetter.offset(tmpCpy.getOrigin(), tmpCpy.getAxis(), tryDist);
                tmpCpy.setOrigin((Tuple3d) planePos);

                currPlane = tmpCpy;
            }

            // Depths accumulate from the anchor, and totalGap is also the next step's starting
            // offset; for example steps of 0.3 and 0.2 put the end 0.5 beyond the anchor along the
            // current axis.
            totalGap += async.getDepth();
            Vector3 updan = Offsetter.offset(anchorPt, currPlane.getAxis(), totalGap);
            boundingBox.setEndPoint(level, updan);

            boundingBox.updateGeometry();
            // Only with acceptItem is the shape refreshed and listeners told to recalculate after
            // each step; otherwise just its geometry is updated.
            if (acceptItem) {
                boundingBox.refresh();
                boundingBox.notifyChange(EventType2.RECALCULATE_SHAPE, false);
                boundingBox.invalidate(false);
            }

            iterCount++;
            if (hasCutRemainder) {
                break;
            }
        }

        long elapsed = timer.elapsed();
        String gapText = CollectionUtils.formatDecimal(Double.valueOf(totalGap), 2);
        String timeText = Log.formatDuration(elapsed);
        String resultOut = indent + STRINGS[32] + level + STRINGS[36] + gapText + STRINGS[79] + timeText;
        // The average time per unit of gap is logged only when the end moved, which avoids
        // dividing by zero; for example 400 elapsed over a gap of 0.5 logs 800.
        if (totalGap != 0.0) {
            String avgTime = Log.formatDuration((long) ((float) elapsed / (float) totalGap));
            resultOut = resultOut + STRINGS[47] + avgTime + STRINGS[67];
        }

        if (ext != null && ext.log != null) {
            ext.log.write(STRINGS[26], resultOut, true);
        }

        // True exactly when at least one step moved the end.
        return totalGap != 0.0;
    }

    /**
     * 沿当前平面做一次切片：收集线段、计算切口位置，并在切口前的各段拟合切片部件。
     */
    private static SliceResult sliceOnce(
            @NotNull Mesh currPlane, double currDist,
            PackageBase pkg,
            double beginPos, double itemWidth, int iterationNum,
            List<ViewTool> markupItems,
            List<Clock> sliceScanList,
            boolean strict, int maxIters, Path hintDir,
            HelpInfo ih, @NotNull String indent) {

        // halfWidth is the window size along the axis; searchLength divided by it, raised to at
        // least AppContext.minWindowCount, becomes the run length that computeCutIndex requires.
        double halfWidth = ResponseCalc.stepSize(currDist);
        Mesh startPlane = new Mesh(currPlane);
        double blockSpace = ResponseCalc.searchLength(currDist);
        int sliceLen = (int) (blockSpace / halfWidth);
        if (sliceLen < AppContext.minWindowCount) {
            sliceLen = AppContext.minWindowCount;
        }

        // chartColCount is the number of windows in the examined length; for example itemWidth 1.0
        // and halfWidth 0.1 give 10 windows, and a missing cut then maps to window 9.
        int chartColCount = (int) (itemWidth / halfWidth);

        startPlane.getOrigin();

        List<LineRecord> mergedPathLines =
                collectGeometry(startPlane, pkg, currDist,
                        beginPos, itemWidth, markupItems, sliceScanList,
                        strict, maxIters, halfWidth, 1);

        if (CollectionUtils.isEmpty((Collection<?>) mergedPathLines)) {
            return null;
        }

        // This plane sits beginPos along the axis, at the start of the collected segment, so
        // histogram depths and slice depths are measured from there.
        Mesh currShapeMesh1 = new Mesh(startPlane);
        currShapeMesh1.setOrigin((Tuple3d) Offsetter.offset(startPlane.getOrigin(), startPlane.getAxis(), beginPos));

        int sliceId = computeCutIndex(currShapeMesh1, currDist, iterationNum, mergedPathLines, itemWidth, halfWidth,
                halfWidth, sliceLen, AppContext.cutTolerance, hintDir, ih, indent + "\t");

        // 0 表示失败；-1 表示没有找到切口，取最后一个窗口
        if (sliceId == 0) {
            return null;
        }

        // A cut index of 0 was already treated as failure, so cutId here is either a positive
        // window or the last window.
        int cutId = sliceId;
        if (cutId == -1) {
            cutId = chartColCount - 1;
        }

        // depth is how far this step moves the end; for example cut window 4 with halfWidth 0.1
        // gives 0.4.
        double depth = cutId * halfWidth;

        Object forcedRange = null;
        double sliding = ResponseCalc.sampleWidth(currDist);
        double projThick = ResponseCalc.bandWidth(currDist);
        // The examined length minus a band at each side is divided into six slice spacings; for
        // example itemWidth 1.0 and projThick 0.1 give 0.8/6, about 0.133, and a depth of 0.6
        // gives (0.6-0.1)/0.133, about 3.75, so 3 slices.
        double sliceHeight = (itemWidth - projThick - projThick) / 6;
        int sliceNum = (int) ((depth - projThick) / sliceHeight);

        List<SlicePart> slices = new ArrayList<>();

        for (int i = 0; i < sliceNum; i++) {
            double distance = sliceHeight * i;

            // 取落在本段内的线段中点，投影到平面上
            List<ProjectedPoint> children2DList = new ArrayList<>();
            List<Integer> lineRecordIndices = new ArrayList<>();
            for (int j = 0; j < mergedPathLines.size(); j++) {
                Vector3 currMidPoint = mergedPathLines.get(j).getMidpoint();
                double alongDist = currShapeMesh1.localZOf(currMidPoint);
                // A line belongs to slice i when its midpoint depth lies strictly between distance
                // and distance + projThick, so bands overlap and share lines whenever projThick
                // exceeds the slice spacing.
                if (alongDist > distance && alongDist < distance + projThick) {
                    double x = currShapeMesh1.localXOf((Coordinate) currMidPoint);
                    double y = currShapeMesh1.localYOf(currMidPoint);
                    children2DList.add(new ProjectedPoint(x, y));
                    lineRecordIndices.add(Integer.valueOf(j));
                }
            }

            // Each slice fit works on a plane moved distance along the axis from the segment
            // start.
            Mesh currShapeMesh2 = new Mesh(currShapeMesh1);
            currShapeMesh2.setOrigin((Tuple3d) Offsetter.offset(currShapeMesh1.getOrigin(),
                    currShapeMesh1.getAxis(), distance));
            double throttle = AppContext.sliceThreshold;

            SliceFit n = SliceFit.create(currShapeMesh2,
                    sliding, sliding, children2DList, lineRecordIndices,
                    throttle, currDist, hintDir,
                    STRINGS[60] + iterationNum + STRINGS[23] + i, false, null,
                    ResponseCalc.stepSize(currDist),
                    ResponseCalc.minGap(currDist),
                    ResponseCalc.maxGap(currDist),
                    AppContext.sliceOption);

            // Only the fitted part at the plane's local origin is kept, and slices whose fit fails
            // are dropped, so there can be fewer parts than sliceNum.
            SlicePart slice = n != null ? n.partAt(0.0, 0.0) : null;
            if (slice != null) {
                slices.add(slice);
            }
        }

        return new SliceResult(startPlane, beginPos, depth, halfWidth,
                chartColCount, cutId, slices);
    }

    public static CutCandidate makeCandidate(
            Mesh currPlane, double currDist, double transsc,
            List<LineRecord> children2Dlist, String tag,
            double height, double range, double pageGap,
            Coordinate layoutDirection, boolean useBlock, Path hintDir,
            double ew, double eh) {

        // Returns null when there are no lines; otherwise returns a configured candidate, whose
        // four debug output paths (two primary and two secondary, at indexes 0 and 1) are set
        // under hintDir after the folder is created.
        if (CollectionUtils.isEmpty((Collection<?>) children2Dlist)) {
            return null;
        }

        // metricScale is derived from height, not from currDist.
        double metricScale = ResponseCalc.stepSize(height);

        CutCandidate k = new CutCandidate(currPlane, tag, currDist, transsc, metricScale, ew, children2Dlist);

        k.setUseBlock(useBlock);
        k.configure(height, range, pageGap, hintDir, eh, layoutDirection);
        k.setDirection(layoutDirection);

        if (hintDir != null) {
            FileUtils2.createDirectories(hintDir);
            k.setPrimaryOutput(hintDir.resolve(STRINGS[66]).toString(), 0);
            k.setPrimaryOutput(hintDir.resolve(STRINGS[77]).toString(), 1);
            k.setSecondaryOutput(hintDir.resolve(STRINGS[56]).toString(), 0);
            k.setSecondaryOutput(hintDir.resolve(STRINGS[37]).toString(), 1);
        }

        return k;
    }

    public static CylinderShapeBase buildSegmentShape(
            Vector3 startPos, Vector3 endPos,
            PackageBase pkg, double height) {

        // Creates and initialises a cylinder between the two points with the given size argument,
        // without adding it to any tree.
        CylinderShapeBase n = new CylinderShapeBase(null, pkg);

        n.setAxis(startPos, endPos, height);
        n.initialize();

        return n;
    }

    /**
     * 在两点之间放置形状：网格模式下沿轴线依次尝试；否则围绕轴向取样候选平面再选最佳。
     */
    public static CylinderShapeBase buildRibShape(
            Vector3 floorA, Vector3 pointB,
            double height, PackageBase pkg, ClassLoaderRef root,
            @NotNull RunContext ctx,
            List<ViewTool> markupItems, boolean strict,
            int maxIters, Map<Node3, Node3> useSmoothing,
            int axisIndex, Path hintDir,
            @NotNull String indent) {

        // centerLine points from floorA toward pointB, while axisMesh is set up with the opposite
        // difference and has its origin at floorA.
        Vector3d centerLine = Offsetter.difference(pointB, floorA);
        Mesh axisMesh = new Mesh();
        axisMesh.setAxis((Line) Offsetter.difference(floorA, pointB), false);
        axisMesh.setOrigin((Tuple3d) floorA);
        String initResultLog = "";
        String positionText = CollectionUtils.toText(floorA, " ");
        ctx.log.write(STRINGS[26], indent + STRINGS[61] + axisIndex + STRINGS[29] + positionText, true);

        CylinderShapeBase ribBox = null;

        // Grid mode tries five placements at offsets of -5, -3, -1, 1 and 3 times height along
        // centerLine (a range of 10 split into steps of 2) with an angle of π/4, returns the first
        // rib placeRib builds, and returns null when all five fail.
        if (useGrid) {
            double ribMaxGap = 5.0;
            double range = 2.0 * ribMaxGap;
            int sphereCount = 5;
            double step = range / sphereCount;

            for (int i = 0; i < sphereCount; i++) {
                double delta = -ribMaxGap + i * step;
                Vector3 ribMid = Offsetter.offset(floorA, centerLine, delta * height);

                ribBox = RenderHelper.placeRib(ribMid, centerLine, 0.7853981633974483, height, ctx.getClocks(),
                        markupItems, pkg, root, strict, maxIters, hintDir, initResultLog,
                        ctx.scanSettings, ctx.log, indent);

                if (ribBox != null) {
                    return ribBox;
                }
            }
            return ribBox;
        }

        // Otherwise sampling starts one height along centerLine from floorA, and origins are
        // pushed a further 1.5 heights along each sampled normal; the spread uses a π/2 step with
        // a sample count of 1, and the six axis directions are added.
        Vector3 floorB_ext = Offsetter.offset(floorA, centerLine, 1.0 * height);

        Vector3f dir = new Vector3f(centerLine);
        dir.normalize();

        List<Mesh> pathLines = collectSamples(dir, floorB_ext, 1.5 * height, 1.5707963267948966, 1, true, true);

        // 去掉法向与轴向相反的候选
        List<Mesh> ribLineData = new ArrayList<>();
        for (Mesh temp : pathLines) {
            double dot_xx = Offsetter.dot((Line) temp.getNormal(), new Vector3d(dir.x, dir.y, dir.z));

            // Candidates whose normal points back against dir by more than the tolerance are
            // dropped; for example the -dir axis sample gives a dot product of -1 and is removed.
            if (dot_xx < -AppContext.angleTolerance) {
                continue;
            }

            ribLineData.add(temp);
        }

        // basePt and align are false here, so each normal is turned to face floorA and the cut
        // search gets no reference coordinate.
        ribBox = buildBestShape(ribLineData, pkg, ctx, markupItems,
                strict, maxIters, height, floorA,
                false, false, initResultLog, hintDir, useSmoothing,
                ctx.log, "\t" + indent);

        return ribBox;
    }

    /**
     * 对每个候选平面收集线段并搜索最佳切口，取线段最多者；线段数足够时生成形状。
     */
    private static CylinderShapeBase buildBestShape(
            List<Mesh> pathLineData, PackageBase pkg, @NotNull RunContext ctx,
            List<ViewTool> markupItems, boolean strict, int maxIters, double basis,
            @NotNull Vector3 refMesh, boolean basePt, boolean align,
            String initResultLog, Path hintDir,
            Map<Node3, Node3> useSmoothing, HelpInfo ih,
            @NotNull String indent) {

        List<Clock> candidates = ctx.getClocks();

        // A cut is good enough only once it has at least AppContext.minLineCount lines, and
        // reaching that count also ends the candidate loop early.
        int targetSpace = AppContext.minLineCount;

        double longSide = ResponseCalc.stepSize(basis);
        double mediumJump = ResponseCalc.boxDepth(basis, basePt);
        double cupWidth = ResponseCalc.sampleWidth(basis);

        Path outDir = (hintDir != null) ? hintDir.resolve(initResultLog + STRINGS[53]) : null;
        if (outDir != null) {
            FileUtils2.createDirectories(outDir);
        }
        FileUtils2.cleanDirectory(outDir, false);

        CutCandidate best = null;

        int candIndex = -1;

        for (Mesh candidateMesh : pathLineData) {

            if (ctx.isStopped()) {
                return null;
            }

            candIndex++;
            // 法向朝向参考点一侧
            Vector3f cutDir;
            // With align the plane normal is used as given; otherwise it is negated when refMesh
            // lies behind the plane, so cutDir faces the reference point.
            if (align) {
                cutDir = new Vector3f(candidateMesh.getNormal());
            } else {
                double side = Offsetter.dot(
                        Offsetter.difference(refMesh, candidateMesh.getCenter()),
                        candidateMesh.getNormal());

                cutDir = new Vector3f(candidateMesh.getNormal());
                if (side < 0.0) {
                    cutDir.negate();
                }
            }

            String lineSignature = CollectionUtils.toText(candidateMesh.getNormal(), "");
            String logName = STRINGS[50] + candIndex + "" + lineSignature;

            Path logDir = (outDir != null) ? outDir.resolve(logName) : null;

            Mesh planMesh = new Mesh();
            planMesh.setAxis(cutDir, true);
            planMesh.setOrigin((Tuple3f) candidateMesh.getCenter());

            // A box on the candidate plane, given halves of cupWidth, cupWidth and mediumJump as
            // its sizes, bounds the lines collected for this candidate.
            BoxShapeBase n = BoxShapeBase.create(planMesh, pkg, cupWidth / 2.0, cupWidth / 2.0, mediumJump / 2.0);

            List<ExcludedPart> touchableList = new ArrayList<>();
            touchableList.add(new ExcludedPart(n));

            List<LineRecord> nodesGraph2 = LineCollector.collectLines(
                    touchableList, candidates, markupItems, pkg, strict, maxIters,
                    null, 0, LineEntry::new, useSmoothing, longSide, 1);

            if (ctx.isStopped()) {
                return null;
            }
            if (logDir != null) {
                CollectionUtils.recordPath(logDir, logName, true);
            }

            // basePt decides whether the reference point is passed on as the cut's layout
            // direction, and align is passed as useBlock.
            CutCandidate picked = searchBestCut(planMesh, nodesGraph2, basis,
                    basePt ? refMesh : null, align, logDir, logName);

            if (picked == null) {
                continue;
            }

            Pair selectedShape = picked.getAxis();
            List pickedList = picked.getLines();

            if (selectedShape == null || pickedList == null) {
                continue;
            }

            Offsetter.difference(((Vector3[]) selectedShape.getKey())[0], ((Vector3[]) selectedShape.getKey())[1]);

            // Ties keep the earlier candidate, because the line count must strictly exceed the
            // best so far.
            if (best == null || pickedList.size() > best.getLines().size()) {
                best = picked;
            }

            if (best.getLines().size() >= targetSpace) {
                break;
            }
        }

        // The final size is basis when it is positive, otherwise the value paired with the chosen
        // axis; for example a basis of -1 uses the candidate's own value.
        if (best != null && best.getAxis() != null &&
                best.getLines().size() >= targetSpace) {
            int n = best.getLines().size();
            String resultJson = indent + STRINGS[71] + n + STRINGS[33];
            if (ih != null) {
                ih.write(STRINGS[26], resultJson, true);
            }

            return buildSegmentShape(((Vector3[]) best.getAxis().getKey())[0], ((Vector3[]) best.getAxis().getKey())[1],
                    pkg, basis > 0.0 ? basis : ((Double) best.getAxis().getValue()).doubleValue());
        }
        return null;
    }

    /**
     * 从起点追踪边界、拟合平面，并在平面网格上找出起点所在区域的边界环。
     */
    private static Pair<Mesh, BoundaryRing> findBestBoundary(
            @NotNull Vector3 startPos,
            PackageBase pkg, List<LineRecord> cutLines,
            double railHeight, Path hintDir) {

        // Lines count as lying on the fitted plane within 2% of railHeight; for example a
        // railHeight of 0.1 keeps lines within 0.002 of the plane.
        double screenOffset = 0.02 * railHeight;

        int maxHops = AppContext.boundaryResolution;
        // The trace gets a hop limit of three times the boundary resolution, and a null result
        // fails the whole boundary search.
        List sweepList = NodeGraph.traceBoundary(
                startPos, pkg, 100, railHeight, cutLines, 3 * maxHops);

        if (sweepList == null) {
            Log.logger.error(STRINGS[14]);
            return null;
        }

        // A fit without a normal gives no plane, so this scale yields no boundary.
        Intersection iz = Intersection.fit(sweepList, maxHops, true);
        if (iz == null || iz.normal == null) {
            Log.logger.debug(STRINGS[17]);
            return null;
        }

        // The plane passes through the start point with the fitted normal, so local x and y give
        // each nearby line's position around the start.
        Mesh currPlane = new Mesh();
        currPlane.setOrigin((Tuple3d) startPos);
        currPlane.setAxis((Line) iz.normal, false);

        // 只取靠近平面的线段，记录其平面坐标及最大范围
        double maxAbsH = 0.0, maxAbsV = 0.0;
        List boundaryRays = new ArrayList<>();

        for (LineRecord rec : cutLines) {
            double t = currPlane.localZ(rec.getX(), rec.getY(), rec.getZ());

            if (Math.abs(t) > screenOffset) {
                continue;
            }

            double alpha = currPlane.localX(rec.getX(), rec.getY(), rec.getZ());
            double beta = currPlane.localY(rec.getX(), rec.getY(), rec.getZ());

            boundaryRays.add(new AngleRange(alpha, beta));

            if (Math.abs(alpha) > maxAbsH) {
                maxAbsH = Math.abs(alpha);
            }
            if (Math.abs(beta) > maxAbsV) {
                maxAbsV = Math.abs(beta);
            }
        }

        // The grid covers twice the largest extent plus a margin; for example maxAbsH 0.3 with
        // railHeight 0.1 gives ceil(0.6/0.1)+3 = 9 columns starting at x = -0.5, so the start
        // point at (0,0) falls inside.
        double roundedH = 2.0 * maxAbsH;
        double roundedV = 2.0 * maxAbsV;
        Point2f gridOrigin = new Point2f(-(float) maxAbsH - 2.0F * (float) railHeight,
                -(float) maxAbsV - 2.0F * (float) railHeight);

        int gridW = (int) Math.ceil(roundedH / railHeight) + 3;
        int gridH = (int) Math.ceil(roundedV / railHeight) + 3;

        OccupancyGrid bgm = new OccupancyGrid(gridOrigin, gridW, gridH, railHeight, false);

        bgm.addPoints(boundaryRays, 1, null, false, true);
        bgm.build();

        // Only the region holding the grid cell of the plane origin, which is the start point, is
        // used, searched with a radius of one cell in each direction.
        GridSize startGUV = bgm.cellAt(0.0, 0.0);
        int radius = 1;
        List regionList = bgm.regionAt(startGUV.x, startGUV.y, radius, radius);

        if (CollectionUtils.isEmpty((Collection<?>) regionList)) {
            Log.logger.debug(STRINGS[0]);
            return null;
        }

        // Ring points are gathered back from boundaryRays through the indices each guard stores,
        // so only lines inside that region form the ring.
        List<PlanePoint> ringPoints = new ArrayList<>();
        for (Object rid : regionList) {
            List guards = (List) bgm.getCells().get((Integer) rid);
            if (CollectionUtils.isEmpty((Collection<?>) guards)) {
                continue;
            }

            for (Object qu : guards) {
                List items = ((Guard) qu).getIndices();
                if (CollectionUtils.isEmpty((Collection<?>) items)) {
                    continue;
                }

                for (Object itemIndex : items) {
                    ringPoints.add((PlanePoint) boundaryRays.get(((Integer) itemIndex).intValue()));
                }
            }
        }

        if (CollectionUtils.isEmpty((Collection<?>) ringPoints)) {
            Log.logger.debug(STRINGS[12]);
            return null;
        }

        BoundaryRing um = new BoundaryRing(ringPoints);

        // 调试输出：网格图像上画出内、外边界线
        if (hintDir != null) {
            int gridSize1 = bgm.getWidth();
            int gridSize2 = bgm.getHeight();

            BufferedImage img = bgm.render(bgm.getCells(), gridSize1, gridSize2, 50);
            BufferedImage mirrorImg = new BufferedImage(gridSize1, gridSize2, img.getType());
            Graphics2D gg = mirrorImg.createGraphics();
            gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            gg.drawImage(img, 0, 0, gridSize1, gridSize2, null);

            AngleRange xO1 = um.getInnerStart(), xO2 = um.getInnerEnd();
            GridSize gs1 = bgm.cellAt(xO1.x, xO1.y);
            GridSize gs2 = bgm.cellAt(xO2.x, xO2.y);

            // Image rows run top-down, so grid rows are flipped: row y is drawn at height-1-y; for
            // example with 9 rows, row 0 is drawn at row 8.
            AngleRange xT1 = new AngleRange(gs1.x, gridSize2 - 1 - gs1.y);
            AngleRange xT2 = new AngleRange(gs2.x, gridSize2 - 1 - gs2.y);

            AngleRange xB1 = um.getOuterStart(), xB2 = um.getOuterEnd();
            GridSize bs1 = bgm.cellAt(xB1.x, xB1.y);
            GridSize bs2 = bgm.cellAt(xB2.x, xB2.y);

            AngleRange xBT1 = new AngleRange(bs1.x, gridSize2 - 1 - bs1.y);
            AngleRange xBT2 = new AngleRange(bs2.x, gridSize2 - 1 - bs2.y);

            Markers.drawLine(gg, xT1, xT2, Color.GREEN, null, null);
            Markers.drawLine(gg, xBT1, xBT2, Color.RED, null, null);

            gg.dispose();

            // The file tag carries railHeight scaled by 1000, so each boundary scale writes its
            // own image.
            String railFileTag = String.format(STRINGS[78], Double.valueOf(railHeight * 1000.0));
            String ext2 = ImageFormat.JPG.getExtension();

            ImageUtils.write(mirrorImg, hintDir.resolve(STRINGS[9] + railFileTag + ext2), ImageFormat.JPG);
        }

        return new Pair<>(currPlane, um);
    }

    @SuppressWarnings("unchecked")
    private static List<LineRecord> collectGeometry(
            Mesh startPlane, PackageBase pkg, double currDist,
            double translation, double thickness, List<ViewTool> markupItems,
            List<Clock> sliceScanList, boolean strict, int maxIters,
            double halfBlock, int sliceThickness) {

        // The collecting cylinder's size argument scales currDist by AppContext.cutPartScale.
        double tmpThick = currDist * AppContext.cutPartScale;

        // The collected segment starts translation along the axis from the plane origin and runs
        // thickness further; for example translation 0.5 with thickness 1.0 covers depths 0.5 to
        // 1.5.
        Vector3 cutAnchor = Offsetter.offset(startPlane.getOrigin(), startPlane.getAxis(), translation);
        Vector3 cutAnchor2 = Offsetter.offset(cutAnchor, startPlane.getAxis(), thickness);

        // 用沿轴线的一段形状收集其中的线段
        CylinderShapeBase cutPart = new CylinderShapeBase(null, pkg);
        cutPart.setAxis(cutAnchor, cutAnchor2, tmpThick);
        cutPart.initialize();

        List<ExcludedPart> nodesGraph = new ArrayList<>();
        nodesGraph.add(new ExcludedPart(cutPart));

        List<LineRecord> mergedPathLines = LineCollector.collectLines(
                nodesGraph, sliceScanList, markupItems, pkg,
                strict, maxIters, null, 0, LineEntry::new, null, halfBlock, sliceThickness);

        return mergedPathLines;
    }

    /**
     * 按深度统计线段中点（内侧 / 表面附近），用滑动窗口找切口位置。
     *
     * @return 切口窗口编号；-1 表示未找到
     */
    private static int computeCutIndex(
            @NotNull Mesh currShapeMesh,
            double currDist, int sliceId, @NotNull List<LineRecord> children,
            double height, double thickness, double pageGap,
            int ribMinHeight, double cutCandidateWeight,
            Path hintDir, HelpInfo ih, @NotNull String indent) {

        Timer2 timerPath = new Timer2();

        // cutThreshold is the half-width of the surface band; for example a weight of 0.1 with
        // currDist 2 gives 0.2.
        double cutThreshold = cutCandidateWeight * currDist;
        // arrSize windows, each thickness deep, cover the examined height, and both histograms use
        // the same windows.
        int arrSize = (int) (height / thickness);

        Histogram leftSuggest = new Histogram(arrSize, thickness, 0.0);
        Histogram rightSuggest = new Histogram(arrSize, thickness, 0.0);

        for (LineRecord rec : children) {
            Vector3 irr = rec.getMidpoint();
            double tAlong = currShapeMesh.localXOf((Coordinate) irr);
            double tCross = currShapeMesh.localYOf(irr);
            double tDepth = currShapeMesh.localZOf(irr);

            // dist is the midpoint's radial distance from the axis minus currDist: below
            // -cutThreshold it counts as inside, within ±cutThreshold as near the surface, and
            // beyond that it is ignored; for example with currDist 2 and a threshold of 0.2,
            // radius 1.5 counts inside, 2.1 counts near and 2.5 is ignored.
            double dist = Math.sqrt(tAlong * tAlong + tCross * tCross) - currDist;

            if (dist < -cutThreshold) {
                leftSuggest.add(tDepth);
            } else if (dist < cutThreshold) {
                rightSuggest.add(tDepth);
            }
        }

        if (ih != null) {
            ih.write(STRINGS[26], indent + STRINGS[30] + sliceId + STRINGS[24]
                    + Log.formatDuration(timerPath.elapsed()), true);
        }

        int cutIndex = -1;
        // A window run is sparse when its near-surface count falls below maxNearCount and overfull
        // when its inside count exceeds maxInnerCount.
        double maxNearCount = ribMinHeight * ResponseCalc.bandCapacity(currDist, thickness);
        double maxInnerCount = ResponseCalc.maxOuterCount(currDist, thickness);
        if (ih != null) {
            ih.write(STRINGS[26], STRINGS[82] + currDist + STRINGS[43] + thickness, true);
            ih.write(STRINGS[26], STRINGS[70] + maxNearCount + STRINGS[16] + maxInnerCount, true);
            ih.write(STRINGS[26], STRINGS[59] + ribMinHeight, true);
        }

        // emptyRun is never reset, so it counts every sparse run seen so far, and firstEmpty keeps
        // the earliest one.
        int emptyRun = 0;
        int firstEmpty = -1;
        int lastStart = arrSize - ribMinHeight;
        Timer2 scanTimer = new Timer2();
        // Each start sums ribMinHeight consecutive windows; for example arrSize 10 with
        // ribMinHeight 3 gives starts 0 to 6.
        for (int start = 0; start < lastStart; start++) {
            int nearSum = 0;
            int innerSum = 0;
            int lastHit = -1;
            for (int offset = 0; offset < ribMinHeight; offset++) {
                if (start + offset < rightSuggest.size()) {
                    nearSum += rightSuggest.get(start + offset);
                }
                if (start + offset < leftSuggest.size()) {
                    int count = leftSuggest.get(start + offset);
                    innerSum += count;
                    if (count > 0) {
                        lastHit = start + offset;
                    }
                }
            }

            if (nearSum < maxNearCount) {
                if (firstEmpty == -1) {
                    firstEmpty = start;
                }
                emptyRun++;
            }

            // Too many inside midpoints ends the scan, and this check wins over the sparse check
            // at the same start; the cut goes halfway between the last window with inside lines
            // and the window before start, so start 4 with lastHit 5 gives (5+4-1)/2 = 4, while no
            // hit gives start-1, clamped at 0.
            if (innerSum > maxInnerCount) {
                String message = indent + STRINGS[83] + sliceId + STRINGS[49] + start + STRINGS[1] + innerSum
                        + STRINGS[64] + maxInnerCount + "";
                if (ih != null) {
                    ih.write(STRINGS[26], message, true);
                }
                cutIndex = Math.max(lastHit > -1 ? (lastHit + start - 1) / 2 : start - 1, 0);
                break;
            }

            // Once ribMinHeight sparse runs have been counted, the cut is the window before the
            // first sparse one; for example firstEmpty 2 gives 1 and firstEmpty 0 gives 0.
            if (emptyRun == ribMinHeight) {
                String message = indent + STRINGS[83] + sliceId + STRINGS[55] + start + STRINGS[84] + nearSum
                        + STRINGS[27] + maxNearCount + "";
                if (ih != null) {
                    ih.write(STRINGS[26], message, true);
                }
                cutIndex = Math.max(firstEmpty - 1, 0);
                break;
            }

            // At the last start, any sparse run seen so far still decides the cut in the same way;
            // with none, -1 is returned.
            if (start == lastStart - 1 && firstEmpty != -1) {
                cutIndex = Math.max(firstEmpty - 1, 0);
                break;
            }
        }

        if (ih != null) {
            ih.write(STRINGS[26], indent + STRINGS[83] + sliceId + STRINGS[3] + cutIndex + STRINGS[52]
                    + Log.formatDuration(scanTimer.elapsed()), true);
        }

        // Both histograms are saved on the same scale, with the chosen cut index marked on each.
        if (hintDir != null) {
            int max = Math.max(leftSuggest.getMax(), rightSuggest.getMax());
            String leftName = CollectionUtils.toText(currShapeMesh.getNormal(), "");
            leftSuggest.save(arrSize, max, hintDir.resolve(STRINGS[54] + sliceId + "" + leftName).toString(),
                    List.of(Integer.valueOf(cutIndex)));
            String rightName = CollectionUtils.toText(currShapeMesh.getNormal(), "");
            rightSuggest.save(arrSize, max, hintDir.resolve(STRINGS[18] + sliceId + "" + rightName).toString(),
                    List.of(Integer.valueOf(cutIndex)));
        }

        return cutIndex;
    }

    /**
     * 对每个带宽并行搜索切口候选，等待全部完成后取线段最多者。
     */
    private static CutCandidate searchBestCut(
            @NotNull Mesh mat, List<LineRecord> children2Dlist,
            double height, Coordinate layoutDirection,
            boolean useBlock, Path hintDir, String tag) {

        if (hintDir != null) {
            CollectionUtils.recordPath(hintDir, tag, true);
        }

        if (CollectionUtils.isEmpty((Collection<?>) children2Dlist)) {
            return null;
        }

        // The search plane keeps the candidate's origin and axis, so each worker measures lines
        // relative to that point and axis.
        Vector3 refMesh = mat.getOrigin();
        Vector3d axisZV = new Vector3d(mat.getAxis());

        Mesh axisMesh = new Mesh();
        axisMesh.setOrigin((Tuple3d) refMesh);
        axisMesh.setAxis((Line) axisZV, false);

        double adjustedSmallDroop = ResponseCalc.sampleWidth(height);
        double adjustedLargeDroop = ResponseCalc.minGap(height);
        double adjustedNearOpen = ResponseCalc.maxGap(height);

        // -1 表示尝试全部预设带宽
        double[] baseMeshArray;
        // A height of -1 selects every preset band width; any other height gives a single width
        // derived from it.
        if (height == -1.0) {
            baseMeshArray = ResponseCalc.bandWidths();
        } else {
            double baseDroop = ResponseCalc.bandWidth(height);
            baseMeshArray = new double[] { baseDroop };
        }

        // Both maps are keyed by the band index i, which each worker receives along with them, and
        // the code below reads results back by that index.
        Map<Integer, CutCandidate> candidateDict = new HashMap<>();
        Map<Integer, AtomicBoolean> doneStateDict = new HashMap<>();

        for (int i = 0; i < baseMeshArray.length; i++) {
            doneStateDict.put(i, new AtomicBoolean(false));
        }

        for (int i = 0; i < baseMeshArray.length; i++) {
            double baseDroop = baseMeshArray[i];

            CutSearchWorker worker = new CutSearchWorker(null, hintDir, baseDroop, axisMesh, adjustedSmallDroop,
                    children2Dlist, tag, height, adjustedLargeDroop, adjustedNearOpen, layoutDirection, useBlock,
                    doneStateDict, i, candidateDict);
            worker.execute();
        }

        // Polls every 10 ms until every done flag is set; an interrupt is logged and polling
        // continues, so the method returns only after all workers have reported.
        while (true) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log.logger.error(STRINGS[19]);
                Log.logger.error(Log.getStackTrace(e));
            }

            int completedCount = 0;
            for (AtomicBoolean x : doneStateDict.values()) {
                if (x.get()) {
                    completedCount++;
                }
            }

            if (completedCount == doneStateDict.size()) {
                break;
            }
        }

        CutCandidate res_c = null;
        // Among the stored candidates, the one with the most lines wins, and the lowest band index
        // wins ties.
        for (int i = 0; i < baseMeshArray.length; i++) {
            CutCandidate k = candidateDict.get(i);

            if (k != null && k.getLines() != null) {
                if (res_c == null
                        || k.getLines().size() > res_c.getLines().size()) {
                    res_c = k;
                }
            }
        }

        // The winner is returned only when its axis has both end points.
        if (res_c == null || res_c.getAxis() == null) {
            return null;
        }

        Vector3 axis0a = ((Vector3[]) res_c.getAxis().getKey())[0];
        Vector3 axis0b = ((Vector3[]) res_c.getAxis().getKey())[1];
        Vector3d axisV0 = null;
        if (axis0a != null && axis0b != null) {
            axisV0 = Offsetter.difference(axis0a, axis0b);
        }

        if (axisV0 != null) {
            return res_c;
        }

        return null;
    }

    /**
     * 取候选切割平面：给定方向时直接使用，否则由边界检测得到的方向扩散取样。
     */
    private static List<Mesh> searchBestPoints(
            Vector3 startPos, PackageBase pkg, double basis,
            Vector3d direction, PackageBase directionPack, double maxAngle,
            List<Clock> candidates, List<ViewTool> markupItems,
            boolean strict, int maxIters, Map<Node3, Node3> smoothing, Path hintDir) {

        List<Mesh> samples = new ArrayList<>();
        List<Vector3f> directions = new ArrayList<>();
        // A direction hint bypasses detection: it is converted from its own package's frame into
        // pkg, normalised, and returned as a single plane through the start point.
        if (direction != null) {
            Vector3d converted = PackTransform.convert(direction, directionPack, pkg);
            Vector3d normalized = new Vector3d(converted);
            normalized.normalize();
            Vector3f axis = new Vector3f(normalized);
            Mesh mesh = new Mesh();
            mesh.setOrigin((Tuple3d) startPos);
            mesh.setAxis(axis, true);
            samples.add(mesh);
            return samples;
        }

        // Seed directions closer than the cosine of 2 degrees count as the same direction in
        // computeSeedPoints.
        double cosLimit = Math.cos(Offsetter.toRadians(2.0F));
        // Lines within ResponseCalc.searchRadius(basis) of the start point feed the boundary
        // detection.
        List<Vector3d> seeds = computeSeedPoints(basis, startPos, pkg,
                LineCollector.collectNearbyLines(startPos, pkg, ResponseCalc.searchRadius(basis), null, candidates,
                        markupItems, strict, maxIters, LineEntry::new, 2, smoothing),
                cosLimit, hintDir);
        if (!CollectionUtils.isEmpty((Collection<?>) seeds)) {
            for (Vector3d seed : seeds) {
                Vector3f dir = seed != null ? new Vector3f(seed) : null;
                if (dir == null) {
                    continue;
                }
                dir.normalize();
                directions.add(dir);
            }
        }

        // Samples are planes through the start point (threshold 0) spread around each seed with
        // step maxAngle and sample count 2, plus the six axis directions; with no seeds the spread
        // covers all directions.
        samples = expandSamples(directions, startPos, 0.0, maxAngle, 2, true, true);
        return samples;
    }

    /**
     * 对每个尺度检测边界环，取其中心方向；相近的方向只保留一个。
     */
    public static List<Vector3d> computeSeedPoints(
            double height, @NotNull Vector3 startPos,
            PackageBase pkg, List<LineRecord> cutCandidates,
            double adjustment, Path hintDir) {

        // Returns null when there are no lines, and an empty list when no scale yields a boundary.
        if (CollectionUtils.isEmpty((Collection<?>) cutCandidates)) {
            return null;
        }

        double[] maxBoundArray = ResponseCalc.boundaryScales(height);
        List<Vector3d> res_c = new ArrayList<>();

        // One boundary is searched per scale, with a railHeight of twice the scale value.
        for (double maxBound : maxBoundArray) {
            Pair<Mesh, BoundaryRing> aGood = findBestBoundary(startPos,
                    pkg, cutCandidates, 2.0 * maxBound, hintDir);
            if (aGood == null) {
                continue;
            }
            Mesh currShapeMesh = aGood.getKey();
            BoundaryRing boundLayer = aGood.getValue();

            if (currShapeMesh != null && boundLayer != null) {
                // The ring centre, a 2D point on the fitted plane, becomes a world-space vector in
                // that plane, which is used as a seed direction.
                Point2 h2 = boundLayer.getCenter();
                Vector3d pnOff = currShapeMesh.toWorldVector(h2.x, h2.y, 0.0);

                boolean exists = false;
                // A seed similar to one already kept under isSimilar with adjustment is dropped,
                // so the first scale to find a direction decides it.
                for (Vector3d s : res_c) {
                    if (Offsetter.isSimilar(pnOff, s, adjustment, true)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    res_c.add(pnOff);
                }
            }
        }

        return res_c;
    }

    public static CylinderShapeBase buildPlanarShape(@NotNull RunContext ctx,
                                                     List<ViewTool> markupItems,
                                                     boolean strict, int maxIters,
                                                     PackageBase pkg,
                                                     double basis, double mediumJump,
                                                     boolean useSmoothing,
                                                     Map<Node3, Node3> smoothing,
                                                     @NotNull String indent) {
        // The start point must be resolvable in pkg; without one the run fails with DONE_FAIL.
        Vector3 startCenter = ctx.getStartPoint(pkg);

        if (startCenter == null) {
            String failMsg = indent + STRINGS[73];
            ctx.log.write(STRINGS[26], failMsg, true);
            PropagationMessage.send(ctx.task, Phase.DETECT, Status.DONE_FAIL, null, failMsg);
            return null;
        }

        String resultJson = indent + STRINGS[76];
        ctx.log.write(STRINGS[26], resultJson, true);

        if (ctx.directionHint != null) {
            String text = CollectionUtils.toText(ctx.directionHint, " ");
            ctx.log.write(STRINGS[26], indent + STRINGS[42] + text, true);
        }
        if (ctx.startHint != null) {
            String text = CollectionUtils.toText(ctx.startHint, " ");
            ctx.log.write(STRINGS[26], indent + STRINGS[68] + text, true);
        }
        if (ctx.endHint != null) {
            String text = CollectionUtils.toText(ctx.endHint, " ");
            ctx.log.write(STRINGS[26], indent + STRINGS[51] + text, true);
        }

        // Candidates are either the single hint plane or planes spread by π/6 around the detected
        // seed directions.
        List<Mesh> useLinesCandi =
                searchBestPoints(startCenter, pkg, mediumJump,
                        ctx.directionHint,
                        ctx.directionHintPack,
                        0.5235987755982988,
                        ctx.getClocks(), markupItems, strict, maxIters,
                        smoothing, ctx.outputDir);

        ctx.log.write(STRINGS[26], indent + STRINGS[5], true);

        // basePt and align are true here, so normals are used as given and the start point is
        // passed on as the cut's layout direction.
        CylinderShapeBase n2 = buildBestShape(useLinesCandi, pkg, ctx, markupItems,
                strict, maxIters, mediumJump, startCenter,
                true, true,
                STRINGS[75], ctx.outputDir, smoothing, ctx.log, "\t" + indent);

        // No candidate with enough lines ends the run with a DONE_FAIL message.
        if (n2 == null) {
            String failMsg = indent + STRINGS[57];
            ctx.log.write(STRINGS[26], failMsg, true);
            PropagationMessage.send(ctx.task, Phase.DETECT, Status.DONE_FAIL, null, failMsg);
            return null;
        }

        String position = CollectionUtils.toText(n2.getPosition(false), " ");
        String thicknessText = CollectionUtils.formatNumber(Float.valueOf(n2.getThickness(false)));
        resultJson = indent + STRINGS[21] + position + STRINGS[63] + thicknessText;
        ctx.log.write(STRINGS[26], resultJson, true);

        return n2;
    }

    @Deprecated
    public static boolean checkAndRefine(
            CylinderShapeBase n2, LegacyScan root,
            ScanSettings doneStateObj,
            boolean strict, Map<Node3, Node3> smoothing,
            int offset, CancellableTask ext,
            @NotNull String indent) {

        // A legacy scan with a source clock is required; without one nothing moves and false is
        // returned.
        if (root == null || root.getSource() == null
                || root.getSource().getClock() == null) {
            return false;
        }

        // The source's single clock is the only scan list handed to refineSlice.
        List<Clock> candidatesObj = new ArrayList<>();
        candidatesObj.add(root.getSource().getClock());

        List<ViewTool> useLinesCandi = root.getItems();

        boolean refined1 = refineSlice(
                0, n2, useLinesCandi, candidatesObj, doneStateObj,
                false, 0, strict, null, ext, indent);

        boolean refined2 = refineSlice(
                1, n2, useLinesCandi, candidatesObj, doneStateObj,
                false, 0, strict, null, ext, indent);

        // True when either end moved; end 1 is refined even when end 0 already moved.
        return refined1 || refined2;
    }
}
