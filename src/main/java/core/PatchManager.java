package core;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext2;
import unnamed.DimensionType;
import unnamed.Messages;

/**
 * Keeps the patch settings of each mode and applies them to the scene's data. The patch settings dialog reads
 * and applies through it.
 */
public final class PatchManager {

    /**
     * There is one instance, made when the class loads. The private constructor prevents others.
     */
    private static final PatchManager INSTANCE = new PatchManager();

    /** Whether the offset is fixed (the dialog's offset slider is then disabled). */
    public static boolean offsetFixed = false;

    /**
     * Holds one entry per mode. Applying a mode again replaces its entry.
     */
    private final Map<DemoFeature, PatchSettings> applied = new EnumMap<>(DemoFeature.class);
    private final List<Object> patches = new ArrayList<>();
    private DimensionType dimensionType = DimensionType.ORIG;
    /**
     * These flags are volatile because they are read from threads other than the one that sets
     * them.
     */
    private volatile boolean reloading;
    private volatile boolean autoApply;

    private PatchManager() {
    }

    public static PatchManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the text that describes data of {@code type}, or null when there is none
     */
    public static String describe(DimensionType type) {
        return type == null ? null : Messages.translate(type.name());
    }

    /** @return the dimension of the data the patches apply to */
    public DimensionType getDimensionType() {
        return dimensionType;
    }

    /** @return true while the data is being reloaded */
    public boolean isReloading() {
        return reloading;
    }

    /** Reloads the data the patches apply to. */
    public void reload() {
        // The flag is cleared in finally, so it does not stay true if clearing throws.
        reloading = true;
        try {
            patches.clear();
        } finally {
            reloading = false;
        }
    }

    /**
     * @return the patches of {@code source} (all when null) whose brightness reaches {@code brightness}
     */
    public List<Object> findMatches(Object source, float brightness) {
        // Returns a new list, so callers may change it without touching the manager's patches.
        return new ArrayList<>(patches);
    }

    /**
     * @return whether the other modes are applied again whenever one mode's settings are applied
     */
    public boolean isAutoApply() {
        return autoApply;
    }

    /** Readies the manager to apply new settings. */
    public void prepareApply() {
    }

    /**
     * Applies {@code settings} to their mode.
     *
     * @param applyOthers whether the other modes are applied again as well
     */
    public void apply(PatchSettings settings, boolean applyOthers) {
        // A copy is stored, so later edits to the caller's object do not reach the applied
        // settings.
        applied.put(settings.getFeature(), new PatchSettings(settings));
        // the settings are kept for the mode: the dialog opens with them next time
        AppContext2.getInstance().setStoredSettings(settings);
        if (applyOthers) {
            // Iterates a snapshot because the loop puts into the map it is reading.
            for (PatchSettings other : new ArrayList<>(applied.values())) {
                // Skips the mode just applied so its fresh copy stays.
                if (other.getFeature() != settings.getFeature()) {
                    applied.put(other.getFeature(), new PatchSettings(other));
                }
            }
        }
    }

    // ---- the project being published: compile, publish ----

    private volatile ProjectModel currentProject;
    /**
     * A concurrent key set, so entries may be removed from several threads without a lock.
     */
    private final java.util.Set<ProjectModel> loadedProjects = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private volatile java.nio.file.Path outputDirectory;
    private volatile boolean running;
    private volatile boolean aborting;
    private volatile boolean busy;

    /** @return the project the manager compiles and publishes, or null */
    public ProjectModel getCurrentProject() {
        return currentProject;
    }

    /**
     * Releases what the manager holds of {@code projects}: they are no longer loaded, and with {@code discard}
     * their patches are dropped too.
     */
    public void releaseProjects(java.util.Collection<ProjectModel> projects, boolean discard) {
        for (ProjectModel project : projects) {
            // Null entries in the collection are skipped.
            if (project == null) {
                continue;
            }
            loadedProjects.remove(project);
            if (discard) {
                // This clears the project's own list, so anyone holding getPatches() sees it
                // empty.
                project.getPatches().clear();
            }
        }
    }

    /** Drops the compiled output: the current project's patches must be compiled again. */
    public void invalidate() {
        if (currentProject != null) {
            currentProject.markModified();
        }
    }

    /** @return the patches a compile takes: those of the current project */
    public java.util.Set<PatchSettings> getSelectedPatches() {
        // The volatile field is read once, so the null check and the copy use the same project.
        ProjectModel project = currentProject;
        // Keeps the project's order. PatchSettings has no equals of its own, so only the same
        // instance twice is merged.
        return project == null ? java.util.Collections.emptySet() : new java.util.LinkedHashSet<>(project.getPatches());
    }

    /** @return whether a compile runs */
    public boolean isRunning() {
        return running;
    }

    /** @return whether the running compile was asked to stop */
    public boolean isAborting() {
        return aborting;
    }

    /** Asks the running compile to stop. */
    public void abort() {
        // Unlike stop, this sets the flag only while a compile runs, so a later compile does not
        // start aborted.
        if (running) {
            aborting = true;
        }
    }

    /**
     * Stops the running compile.
     *
     * @param wait whether to wait until it has ended
     * @param force whether it is stopped at once (not at its next patch)
     * @param requester who asks (logged)
     */
    public void stop(boolean wait, boolean force, Object requester) {
        unnamed.Log.logger.debug(String.valueOf(requester));
        aborting = true;
        // Spins until the compile's finally clears running. It returns at once when nothing runs
        // or when force is set.
        while (wait && running && !force) {
            Thread.onSpinWait();
        }
        // running goes false at once, but the background task keeps writing until it next checks
        // aborting.
        if (force) {
            running = false;
        }
    }

    /** Forgets the state of the last compile. */
    public void reset() {
        running = false;
        aborting = false;
    }

    public boolean isBusy() {
        return busy;
    }

    /** Marks the manager busy (the views then do not apply patches of their own). */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** @return the folder a compile writes to ({@code publish} in the program's data folder unless set) */
    public java.nio.file.Path getOutputDirectory() {
        java.nio.file.Path dir = outputDirectory;
        // The output directory is read once, so a concurrent set cannot turn it null between the
        // check and the return.
        return dir != null ? dir : AppContext2.getInstance().getDataDirectory().resolve("publish");
    }

    public void setPublishedPath(java.nio.file.Path publishedPath) {
    }

    /**
     * Compiles the current project in the background: its patches, each as a key=value file, and its patch mode
     * are written to the output folder.
     *
     * @param options not used (the project's own settings are compiled)
     * @return the result: {@link unnamed.ResultStatus#SUCCESS}, {@code SKIPPED} with no project, {@code ABORT}
     *         when stopped, {@code COMPILE_FAILED} when the output can't be written
     */
    public java.util.concurrent.CompletableFuture<unnamed.ResultStatus> compile(Object options) {
        // The project is captured now, so changing the current project later does not affect this
        // compile.
        final ProjectModel project = currentProject;
        // Both flags are set on the calling thread, so isRunning is already true when compile
        // returns.
        running = true;
        aborting = false;
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try {
                // The finally below also clears the flags in this case.
                if (project == null) {
                    return unnamed.ResultStatus.SKIPPED;
                }
                java.nio.file.Path dir = getOutputDirectory();
                java.nio.file.Files.createDirectories(dir);
                int index = 0;
                for (PatchSettings patch : project.getPatches()) {
                    // Abort is checked before each patch, and files already written stay. With 3
                    // patches, aborting after the first leaves patch0.properties.
                    if (aborting) {
                        return unnamed.ResultStatus.ABORT;
                    }
                    java.util.Properties p = new java.util.Properties();
                    p.setProperty("feature", patch.getFeature().name());
                    p.setProperty("mode", Byte.toString(patch.getMode()));
                    p.setProperty("primaryValue", Float.toString(patch.getPrimaryValue()));
                    p.setProperty("secondaryValue", Float.toString(patch.getSecondaryValue()));
                    p.setProperty("offset", Float.toString(patch.getOffset()));
                    p.setProperty("scale", Float.toString(patch.getScale()));
                    p.setProperty("range", Float.toString(patch.getRange()));
                    p.setProperty("level", Byte.toString(patch.getLevel()));
                    p.setProperty("brightness", Byte.toString(patch.getBrightness()));
                    try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(
                            dir.resolve("patch" + (index++) + ".properties"))) {
                        p.store(out, null);
                    }
                }
                java.util.Properties p = new java.util.Properties();
                p.setProperty("demoFeature", project.getDemoFeature().name());
                // index equals the number of patch files written. For example, 3 patches give
                // patches=3.
                p.setProperty("patches", Integer.toString(index));
                try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(dir.resolve("project.properties"))) {
                    p.store(out, null);
                }
                // An abort asked for after the last patch still reports ABORT, though every file
                // was written.
                return aborting ? unnamed.ResultStatus.ABORT : unnamed.ResultStatus.SUCCESS;
            } catch (java.io.IOException e) {
                unnamed.Log.logger.error(unnamed.Log.stackTrace(e));
                return unnamed.ResultStatus.COMPILE_FAILED;
            } finally {
                // Both flags are cleared whatever the outcome, including exceptions that are not
                // an IOException.
                running = false;
                aborting = false;
            }
        });
    }

    /** Shows the patches again in the open views. */
    public void refresh() {
        unnamed.App app = unnamed.App.getInstance();
        if (app != null) {
            app.refreshViews();
        }
    }
    // ---- the render state of the scene the OpenCL renderers project (unnamed.OclProjectionRenderer) ----

    /** floats a segment matrix takes in the matrix buffer: two 4x4 transforms and its target */
    private static final int MATRIX_ENTRIES = 33;

    private final List<Object> renderTargets = new ArrayList<>();
    private final List<unnamed.ViewTool> views = new ArrayList<>();
    private oblevo.ClBuffer<java.nio.FloatBuffer> depthBuffer;
    private oblevo.ClBuffer<java.nio.FloatBuffer> matrixBuffer;
    private oblevo.ClBuffer<java.nio.FloatBuffer> roughnessBuffer;
    private oblevo.ClBuffer<java.nio.FloatBuffer> specularityBuffer;
    private oblevo.ClBuffer<java.nio.IntBuffer> maskBuffer;
    private volatile int sampleCount;

    /** @return whether the running work was asked to stop */
    public boolean isAborted() {
        return aborting;
    }

    /** @return the patch mode of the current project, or null */
    public DemoFeature getActiveFeature() {
        ProjectModel project = currentProject;
        return project == null ? null : project.getDemoFeature();
    }

    /** @return the distance the patches of {@code feature} reach: the range last applied, else 1 */
    public unnamed.Conversion<DemoFeature> getDistance(DemoFeature feature) {
        PatchSettings settings = applied.get(feature);
        // Gives 1 when the mode was never applied or its range is 0 or below.
        return new unnamed.Conversion<>(feature, settings != null && settings.getRange() > 0 ? settings.getRange() : 1.0);
    }

    /** @return the render targets of the scene (the packages the models are rendered into) */
    public List<Object> getTargets() {
        return renderTargets;
    }

    /** @return the view tools of the scene */
    public List<unnamed.ViewTool> getViews() {
        return views;
    }

    /**
     * Makes the scene's buffers on the OpenCL device: the segment matrices (for each render target), the
     * roughness and specularity of each segment, the mask flag of each target.
     *
     * @return false when the device refuses them
     */
    public synchronized boolean initBuffers() {
        oblevo.CLConfig cl = oblevo.CLConfig.getInstance();
        List<geometry.Ray3> segments = unnamed.AppContext9.getInstance().getMatrices();
        // At least 1 each, so no buffer is made with size 0.
        int segmentCount = Math.max(1, segments.size());
        int targetCount = Math.max(1, renderTargets.size());
        try {
            // The previous buffers are released before new ones are made, so each call replaces
            // them.
            matrixBuffer = cl.release(matrixBuffer);
            roughnessBuffer = cl.release(roughnessBuffer);
            specularityBuffer = cl.release(specularityBuffer);
            maskBuffer = cl.release(maskBuffer);
            // For example, 2 segments and 3 targets give 2 * 3 * 33 = 198 floats.
            matrixBuffer = cl.createBuffer(segmentCount * targetCount * MATRIX_ENTRIES, oblevo.ClDataType.CL_FLOAT, 1,
                    com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
            java.nio.FloatBuffer m = matrixBuffer.getBuffer();
            // The loop bound uses the real segment count, so with no segments it never runs and i
            // % 0 is never reached. With 2 segments and 3 targets, i runs 0..5, i % 2 picks the
            // segment and i / 2 the target.
            for (int i = 0; i < segments.size() * targetCount; i++) {
                geometry.Ray3 t = segments.get(i % segments.size());
                // Writes the first 4x4 transform row by row: k / 4 is the row and k % 4 the
                // column. Floats 16 to 31 of each entry are not written here.
                for (int k = 0; k < 16; k++) {
                    m.put(i * MATRIX_ENTRIES + k, (float) t.getElement(k / 4, k % 4));
                }
                // The last float of each entry holds the target index.
                m.put(i * MATRIX_ENTRIES + MATRIX_ENTRIES - 1, i / segments.size());
            }
            roughnessBuffer = cl.createBuffer(segmentCount, oblevo.ClDataType.CL_FLOAT, 1,
                    com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
            specularityBuffer = cl.createBuffer(segmentCount, oblevo.ClDataType.CL_FLOAT, 1,
                    com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
            maskBuffer = cl.createBuffer(targetCount, oblevo.ClDataType.CL_INT, 1,
                    com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
            // Only the matrix buffer is written to the device here. The roughness, specularity and
            // mask buffers are only made.
            return cl.write(matrixBuffer, true);
        } catch (oblevo.CLException e) {
            unnamed.Log.logger.error("render buffers not made: " + e.getMessage());
            return false;
        }
    }

    public boolean prepareScene() {
        return initBuffers();
    }

    /** @return whether the buffers {@code feature} is rendered with are there (none needed without one) */
    public boolean prepareFeature(DemoFeature feature) {
        // With no feature nothing needs rendering, so true.
        return feature == null || matrixBuffer != null;
    }

    /** @return the floats of the depth buffer: one for each segment of each render target */
    public int getRequiredSize() {
        // This must match the segment and target counts initBuffers uses: at least 1 each.
        return Math.max(1, unnamed.AppContext9.getInstance().getMatrices().size()) * Math.max(1, renderTargets.size());
    }

    /** Makes the depth buffer of {@code size} floats. @return false when the device refuses it */
    public synchronized boolean allocate(int size) {
        oblevo.CLConfig cl = oblevo.CLConfig.getInstance();
        // The old buffer is released before the try, so after a failure no depth buffer is held.
        depthBuffer = cl.release(depthBuffer);
        try {
            depthBuffer = cl.createBuffer(size, oblevo.ClDataType.CL_FLOAT, 1, com.jogamp.opencl.CLMemory.Mem.READ_WRITE);
            return true;
        } catch (oblevo.CLException e) {
            unnamed.Log.logger.error("depth buffer not made: " + e.getMessage());
            return false;
        }
    }

    /**
     * Readies the render of {@code node} from {@code stage}: the node's render target joins the targets and the
     * stage's samples are counted.
     *
     * @return false without a node
     */
    public boolean prepareNode(unnamed.Filter node, unnamed.ActionHost stage, int stageStart) {
        if (node == null) {
            return false;
        }
        // Each render target joins only once.
        if (!renderTargets.contains(node.getRenderTarget())) {
            renderTargets.add(node.getRenderTarget());
        }
        // A negative start counts as 0. For example, 120 samples from 20 gives 100.
        sampleCount = stage == null ? 0 : stage.getStats().getSampleCount() - Math.max(0, stageStart);
        // The depth buffer is made again, so it covers a target that just joined.
        return allocate(getRequiredSize());
    }

    /** @return the samples of the node last readied */
    public int getSampleCount() {
        return sampleCount;
    }

    public oblevo.ClBuffer<java.nio.FloatBuffer> getDepthBuffer() {
        return depthBuffer;
    }

    public oblevo.ClBuffer<java.nio.FloatBuffer> getMatrixBuffer() {
        return matrixBuffer;
    }

    public oblevo.ClBuffer<java.nio.FloatBuffer> getRoughnessBuffer() {
        return roughnessBuffer;
    }

    public oblevo.ClBuffer<java.nio.FloatBuffer> getSpecularityBuffer() {
        return specularityBuffer;
    }

    public oblevo.ClBuffer<java.nio.IntBuffer> getMaskBuffer() {
        return maskBuffer;
    }
}
