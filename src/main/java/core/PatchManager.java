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

    private static final PatchManager INSTANCE = new PatchManager();

    /** Whether the offset is fixed (the dialog's offset slider is then disabled). */
    public static boolean offsetFixed = false;

    private final Map<DemoFeature, PatchSettings> applied = new EnumMap<>(DemoFeature.class);
    private final List<Object> patches = new ArrayList<>();
    private DimensionType dimensionType = DimensionType.ORIG;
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
        applied.put(settings.getFeature(), new PatchSettings(settings));
        // the settings are kept for the mode: the dialog opens with them next time
        AppContext2.getInstance().setStoredSettings(settings);
        if (applyOthers) {
            for (PatchSettings other : new ArrayList<>(applied.values())) {
                if (other.getFeature() != settings.getFeature()) {
                    applied.put(other.getFeature(), new PatchSettings(other));
                }
            }
        }
    }

    /** @return the settings last applied to {@code feature}, or null */
    public PatchSettings getApplied(DemoFeature feature) {
        return applied.get(feature);
    }

    // ---- the project being published: compile, publish ----

    private volatile ProjectModel currentProject;
    private final java.util.Set<ProjectModel> loadedProjects = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private volatile java.nio.file.Path outputDirectory;
    private volatile java.nio.file.Path publishedPath;
    private volatile boolean running;
    private volatile boolean aborting;
    private volatile boolean busy;

    /** @return the project the manager compiles and publishes, or null */
    public ProjectModel getCurrentProject() {
        return currentProject;
    }

    /** Makes {@code project} the one the manager compiles and publishes; its patches are loaded. */
    public void setCurrentProject(ProjectModel project) {
        this.currentProject = project;
        if (project != null) {
            loadedProjects.add(project);
        }
    }

    /**
     * Releases what the manager holds of {@code projects}: they are no longer loaded, and with {@code discard}
     * their patches are dropped too.
     */
    public void releaseProjects(java.util.Collection<ProjectModel> projects, boolean discard) {
        for (ProjectModel project : projects) {
            if (project == null) {
                continue;
            }
            loadedProjects.remove(project);
            if (discard) {
                project.getPatches().clear();
            }
        }
    }

    /** @return whether the patches of {@code project} are loaded */
    public boolean isLoaded(ProjectModel project) {
        return loadedProjects.contains(project);
    }

    /** Drops the compiled output: the current project's patches must be compiled again. */
    public void invalidate() {
        if (currentProject != null) {
            currentProject.markModified();
        }
    }

    /** @return the patches a compile takes: those of the current project */
    public java.util.Set<PatchSettings> getSelectedPatches() {
        ProjectModel project = currentProject;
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
        while (wait && running && !force) {
            Thread.onSpinWait();
        }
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
        return dir != null ? dir : AppContext2.getInstance().getDataDirectory().resolve("publish");
    }

    public void setOutputDirectory(java.nio.file.Path outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    /** @return where the output was last published, or null */
    public java.nio.file.Path getPublishedPath() {
        return publishedPath;
    }

    public void setPublishedPath(java.nio.file.Path publishedPath) {
        this.publishedPath = publishedPath;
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
        final ProjectModel project = currentProject;
        running = true;
        aborting = false;
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try {
                if (project == null) {
                    return unnamed.ResultStatus.SKIPPED;
                }
                java.nio.file.Path dir = getOutputDirectory();
                java.nio.file.Files.createDirectories(dir);
                int index = 0;
                for (PatchSettings patch : project.getPatches()) {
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
                p.setProperty("patches", Integer.toString(index));
                try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(dir.resolve("project.properties"))) {
                    p.store(out, null);
                }
                return aborting ? unnamed.ResultStatus.ABORT : unnamed.ResultStatus.SUCCESS;
            } catch (java.io.IOException e) {
                unnamed.Log.logger.error(unnamed.Log.stackTrace(e));
                return unnamed.ResultStatus.COMPILE_FAILED;
            } finally {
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
}
