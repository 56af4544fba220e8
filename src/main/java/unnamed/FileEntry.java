package unnamed;

import java.io.File;

/** A file the program imports or loads, with what it is loaded into and how. */
public class FileEntry {

    private final Object owner;
    private final File file;

    public FileEntry(Object owner, File file) {
        // The file is required: getName and getLocation fail on null.
        this.owner = owner;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    private final EntryLog log = new EntryLog();
    /**
     * Both are off by default: no auto-save and no geometry.
     */
    private boolean autoSave, loadGeometry;
    private boolean refreshView;
    private ClassLoaderRef target;
    private int addedCount, updatedCount;

    /** @return the format of a file that can be imported, or null when none reads it */
    public static ImportableFile importableOf(File file) {
        // Known formats are tried first, in declared order, and the first match wins.
        for (DataFormat format : DataFormat.values()) {
            if (format.matches(file)) {
                return format;
            }
        }
        // Otherwise group detection decides, and its answer may be null.
        return Kind.GROUP.detect(new ConsoleSink(file));
    }

    /** @return whether the file can be imported into a layer of its own */
    public static boolean supportsLayer(File file) {
        // Folders and missing files are never importable, whatever their name.
        return file.isFile() && importableOf(file) != null;
    }

    /** @return the format the file is imported as, or null when none reads it */
    public ImportableFile getImportable() {
        // Found anew on each call, not cached.
        return importableOf(file);
    }

    public EntryLog getLog() {
        return log;
    }

    public void setUseBrokenLayer(boolean useBrokenLayer) {
    }

    public void setUseImportedLayer(boolean useImportedLayer) {
    }

    public void setConfirmOverwrite(boolean confirmOverwrite) {
    }

    /** Sets what is cleaned up after the import: unused, empty and duplicate elements. */
    public void setCleanupOptions(boolean unused, boolean empty, boolean duplicates) {
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public void setLoadGeometry(boolean loadGeometry) {
        this.loadGeometry = loadGeometry;
    }

    public void setLoadAttributes(boolean loadAttributes) {
    }

    public void setRefreshView(boolean refreshView) {
        this.refreshView = refreshView;
    }

    public void setKeepOriginal(boolean keepOriginal) {
    }

    public void setCreateBackup(boolean createBackup) {
    }

    public void setProcessIndices(boolean processIndices) {
    }

    public void setIndicesOverride(Boolean indicesOverride) {
    }

    public void setRenamed(boolean renamed) {
    }

    /** @return the element the file is imported under */
    public ClassLoaderRef getTarget() {
        return target;
    }

    public void setTarget(ClassLoaderRef target) {
        this.target = target;
    }

    /** @see #getTarget() */
    public ClassLoaderRef getRoot() {
        // Same target as getTarget and getClassLoaderRef.
        return target;
    }

    /** @return whether the views are refreshed as the file's layers come in */
    public boolean isRefreshView() {
        return refreshView;
    }

    /** @return what the file is imported for (its owner) */
    public Object getSource() {
        return owner;
    }

    /** @return where the file is */
    public java.nio.file.Path getLocation() {
        return file.toPath();
    }

    public void setTransform(geometry.Ray3 transform) {
    }

    /** @return the number of elements the import added */
    public int getAddedCount() {
        return addedCount;
    }

    /** @return the number of elements the import updated */
    public int getUpdatedCount() {
        return updatedCount;
    }

    /** Counts an element the import added. */
    public void countAdded() {
        addedCount++;
    }

    /** @return what reads the file (its format's reader), or null when no format reads it */
    public Class<?> getType() {
        ImportableFile format = getImportable();
        // Null when no format reads the file.
        return format == null ? null : format.getSource();
    }

    /** @see #getTarget() */
    public ClassLoaderRef getClassLoaderRef() {
        return target;
    }

    /** @return the feature that, when on, makes the file's imported layers read-only */
    public FeatureFlags2 getOptions() {
        // Always the same feature, for every entry.
        return FeatureFlags2.ProtectedProjectReading;
    }

    /** @return whether the file's geometry (its polygons) is left out of the import */
    public boolean isPolygonsDisabled() {
        // Geometry is left out unless setLoadGeometry(true) was called.
        return !loadGeometry;
    }

    /** @return whether the package is saved once the import is converted (auto-save) */
    public boolean getConversionOptions() {
        // Same flag as isSaveOnSuccess.
        return autoSave;
    }

    /** @return whether the views are refreshed only once the conversion is over */
    public boolean getMeshOptions() {
        // This and getMaterialOptions are opposite sides of refreshView, so exactly one of them is
        // true.
        return !refreshView;
    }

    /** @return whether the groups the conversion adds are announced */
    public boolean getMaterialOptions() {
        return refreshView;
    }

    /**
     * One handle per entry, made with it, so each import's report stays separate.
     */
    private final Handle handle = new Handle();

    /** @return the package the file is imported into (its target's), or null */
    public PackageBase getPackage() {
        // Null until a target is set.
        return target == null ? null : target.getPackage();
    }

    /** @return the program's front end the import runs in */
    public AppContext7 getAppContext() {
        return AppContext7.getInstance();
    }

    /** @return where the import's report is gathered */
    public Handle getHandle() {
        return handle;
    }

    /** @return what is told the import's steps: the program's log */
    public ProgressListener3 getListener() {
        // A shared default listener, not one per entry.
        return StatusSinks.DEFAULT;
    }

    /** @return the task the import runs as, which reports its progress: it runs as none of its own (null) */
    public FileEntry getTask() {
        return null;
    }

    /** @return where the import's progress goes: nowhere here (null) */
    public Sink getReporter() {
        return null;
    }

    private File inputFile;
    private final ImportSettings settings = new ImportSettings();

    /** @return the file read (the entry's file unless another is set) */
    public File getInputFile() {
        // setInputFile(null) goes back to the entry's own file.
        return inputFile != null ? inputFile : file;
    }

    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    /** @return the files read: the input file */
    public java.util.List<File> getInputs() {
        // Always exactly one file, in an unmodifiable list.
        return java.util.List.of(getInputFile());
    }

    /** @see #getAppContext() */
    public AppContext7 getContext() {
        return getAppContext();
    }

    public ImportSettings getSettings() {
        return settings;
    }

    /** @return whether the import is checked strictly and written out: not here (false) */
    public boolean isStrict() {
        return false;
    }

    /** @return whether the package is saved once the import succeeded (auto-save) */
    public boolean isSaveOnSuccess() {
        return autoSave;
    }

    /** @return whether the import only previews the file: not here (false) */
    public boolean isPreview() {
        return false;
    }

    /** @return whether the file's own colours are left out: they are kept (false) */
    public boolean getMode() {
        return false;
    }

    /** @return the colour the file's layers take: none, they keep the file's (null) */
    public java.awt.Color getColor() {
        return null;
    }

    /** @return the entry info of an earlier import whose attributes are carried over: none (null) */
    public EntryInfo getFlags() {
        return null;
    }

    /** Writes into the entry's log how many of the file's objects the import made. */
    public void reportProgress(int total, int done) {
        // Example: total 10 and done 3 write "3 / 10" at INFO level.
        log.add(LogLevel.INFO, done + " / " + total);
    }
}
