package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

/**
 * A file the {@link EntryManager} keeps in its table (a subscription or an autoload file): its path and kind, the
 * date and size recorded for it, where it stands against the file ({@link EntryStatus}) and in its exchange
 * ({@link EntryState}), and the user's choices on it.
 */
public class ManagedFile {

    private final Path path;
    private FileInfo info;
    private EntryStatus status = EntryStatus.UNDEFINED;
    private EntryState state;
    /**
     * The date is epoch 0 until a scan or a parse sets it.
     */
    private Date date = new Date(0L);
    private long size;
    private Config config;
    private ClassLoaderRef ref;
    private boolean ready;
    private boolean dirty;
    private boolean missing;

    ManagedFile(Path path, EntryType type) {
        this.path = path;
        this.info = new FileInfo(type);
    }

    /** @return the entry of the file as it is now on disk (its date and size) */
    public static ManagedFile create(Path path, EntryType type) {
        ManagedFile file = new ManagedFile(path, type);
        // A missing file keeps date 0 and size 0.
        file.refreshDate();
        return file;
    }

    /**
     * @param line a line written by {@link #describe} with tabs between the fields
     * @return the entry the line records, or null when it is no entry line
     */
    public static ManagedFile parse(String line, Config config) {
        // The fields are path, kind, date and size in the order describe writes them; any fields
        // after the fourth are ignored.
        String[] fields = line.split("\t");
        if (fields.length < 4) {
            return null;
        }
        // Any runtime failure, such as a date or size that is not a number, yields null instead of
        // throwing.
        try {
            ManagedFile file = new ManagedFile(Paths.get(fields[0]), EntryType.of(fields[1]));
            file.date = new Date(Long.parseLong(fields[2]));
            file.size = Long.parseLong(fields[3]);
            file.config = config;
            return file;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** @return the entry's fields (path, kind, date, size) joined by {@code separator} */
    public String describe(String separator) {
        // With a tab as separator this gives, for example,
        // "/a/b.xml<TAB>AutoloadFiles<TAB>0<TAB>0".
        return String.join(separator, path.toString(), info.getType().name(), String.valueOf(date.getTime()),
                String.valueOf(size));
    }

    /** The date and size recorded become those of the file on disk. */
    public void refreshDate() {
        File file = path.toFile();
        // A missing file leaves the old date and size as they were.
        if (file.exists()) {
            date = new Date(file.lastModified());
            size = file.length();
        }
    }

    /** Takes the recorded date, size, kind and state (when it has one) of the other entry of the same file. */
    public void copyFrom(ManagedFile other) {
        // The date and info objects become shared with the other entry, not copied; a null state
        // there keeps this entry's own state.
        date = other.date;
        size = other.size;
        info = other.info;
        state = other.state != null ? other.state : state;
    }

    /**
     * @param includeDeleted whether a file marked deleted counts
     * @return whether the entry was recorded before this scan (it is not new)
     */
    public boolean isOutdated(boolean includeDeleted) {
        // This is true for every status but NEW, and also false for DELETED unless includeDeleted
        // is set.
        return status != EntryStatus.NEW && (includeDeleted || status != EntryStatus.DELETED);
    }

    public boolean isValid() {
        return path != null;
    }

    public boolean isNew() {
        return status == EntryStatus.NEW;
    }

    public Path getPath() {
        return path;
    }

    public String getPathString() {
        return path.toString();
    }

    /**
     * The path must have a file name, since a root path has none.
     */
    public String getName() {
        return path.getFileName().toString();
    }

    public FileInfo getInfo() {
        return info;
    }

    /** @param reload whether the date is read from the file on disk first */
    public Date getDate(boolean reload) {
        if (reload) {
            refreshDate();
        }
        return date;
    }

    public long getSize() {
        return size;
    }

    public EntryStatus getStatus() {
        return status;
    }

    public void setStatus(EntryStatus status) {
        this.status = status;
    }

    /** Marks the entry with a status found by a scan. */
    public void changeStatus(EntryStatus status) {
        setStatus(status);
    }

    /** Marks the entry with a status its layer reported. */
    public void updateStatus(EntryStatus status) {
        setStatus(status);
    }

    public EntryState getState() {
        return state;
    }

    public void setState(EntryState state) {
        this.state = state;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * @param create whether the reference is looked up when there is none yet: the root of the layer named as the
     *               file in the active package
     * @return the root element of the layer the file is loaded into, or null
     */
    public ClassLoaderRef getRef(boolean create) {
        PackageBase pkg = AppContext8.getActivePackage();
        // The lookup runs only while no reference is held; a found reference is kept for all later
        // calls.
        if (ref == null && create && pkg != null && pkg.getFolder() != null) {
            for (Layer layer : pkg.getFolder().getLayers()) {
                // The file name, not the full path, is matched against the layer names; when
                // several layers match, the last one wins.
                if (getName().equals(layer.getName())) {
                    ref = layer.getRef();
                }
            }
        }
        return ref;
    }

    /** @return the layer the file is loaded into, or null */
    public Layer getLayer(boolean create) {
        ClassLoaderRef r = getRef(create);
        return r == null ? null : r.getLayer();
    }

    /** @return whether the user chose the entry for the next update */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** @return whether the user chose to ignore the file's changes */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** @param missing whether the entry's row is filtered out of the table */
    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    /** @return whether the entry is left out of the counts (its row is filtered out) */
    public boolean isDisabled() {
        return missing;
    }

    /** @return whether the file is loaded into a layer (and so may not be replaced behind it) */
    public boolean isLocked() {
        // This is true only after getRef has found a layer; until then it is false even if a
        // matching layer exists.
        return ref != null;
    }

    /** @return whether the file is loaded at start */
    public boolean isPinned() {
        return info.getType() == EntryType.AutoloadFiles;
    }

    // ---- the file as the record of a layer entry (RecordDialog, ActionFactory.run) ----

    private final java.util.Properties record = new java.util.Properties();

    /** @return the record entry, to be written at {@code path}, of a layer of the package */
    public static ManagedFile create(Path path, EntryType type, PackageBase source) {
        ManagedFile file = create(path, type);
        file.setSource(source);
        return file;
    }

    /** Records the value under the key (null takes it away). */
    void putRecord(String key, Object value) {
        // A null value removes the key, since Properties cannot hold null.
        if (value == null) {
            record.remove(key);
        } else {
            record.setProperty(key, value.toString());
        }
    }

    public void setDescription(String description) {
        putRecord("description", description);
    }

    public String getNotes() {
        return record.getProperty("notes", "");
    }

    public void setNotes(String notes) {
        putRecord("notes", notes);
    }

    public void setCreatedBy(String name) {
        putRecord("createdBy", name);
    }

    public void setModifiedBy(String name) {
        putRecord("modifiedBy", name);
    }

    public void setFolderName(String name) {
        putRecord("folder", name);
    }

    public void setSource(PackageBase source) {
        // The source is recorded as the text form of its config file.
        putRecord("source", source == null ? null : source.getConfigFile());
    }

    public void setProfile(AppContext9.Profile profile) {
        putRecord("profile", profile == null ? null : profile.getDirectory());
    }

    public String getStatusText() {
        return record.getProperty("status", "");
    }

    public void setStatusText(String status) {
        putRecord("status", status);
    }

    public void setLastUpdate(Date date) {
        // The date is stored as milliseconds text, for example "1500", which getTimestamp parses
        // back.
        putRecord("lastUpdate", date == null ? null : date.getTime());
    }

    /** @return when the record was last updated (in ms), 0 when never */
    public long getTimestamp() {
        // A stored value that is not a number throws NumberFormatException here.
        return Long.parseLong(record.getProperty("lastUpdate", "0"));
    }

    /** @param notify whether the notices that follow the entry are told */
    public void setState(EntryState state, boolean notify) {
        setState(state);
        App app = App.getInstance();
        // Observers are told only when asked to be and when an App instance exists.
        if (notify && app != null) {
            app.getEntryManager().notifyObservers(this);
        }
    }

    /** Forgets what was recorded. */
    public void reset() {
        // Only the record properties are cleared; the path, date, status and state stay as they
        // are.
        record.clear();
    }

    /** @return whether the record file is written */
    public boolean isPersisted() {
        // A folder or a missing path counts as not written.
        return java.nio.file.Files.isRegularFile(path);
    }

    /** Writes what was recorded to the file, as properties. */
    public void writeRecord() throws java.io.IOException {
        // newBufferedWriter truncates an existing file, so the whole record is written afresh.
        try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(path)) {
            record.store(out, null);
        }
        // The date and size are read again so they match the file just written.
        refreshDate();
    }

    /** @return the entry of the file as it is on disk, or null when there is no such file */
    public static ManagedFile find(Path path, EntryType type) {
        // Any existing path counts here, a folder too.
        return java.nio.file.Files.exists(path) ? create(path, type) : null;
    }
}
