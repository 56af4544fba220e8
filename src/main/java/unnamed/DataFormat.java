package unnamed;

import java.util.Locale;

/**
 * The model file formats of the program, each known by its file type (its extension is the format's name).
 */
public enum DataFormat implements EntrySource, ImportableFile {
    MSZ,
    MSZ2,
    VSZ,
    OBJ,
    RVM;

    /**
     * Locale.ROOT makes the extension independent of the default locale's case rules, e.g. "msz2"
     * for MSZ2.
     */
    private final ConsoleSink sink = new ConsoleSink(name().toLowerCase(Locale.ROOT));

    /**
     * @param format a file type (a chooser's filter)
     * @return whether it is this format's file type
     */
    public boolean matches(LicenseFileFilter format) {
        // Ignores case, so an "MSZ" filter matches too. A null filter never matches.
        return format != null && sink.getExtension().equalsIgnoreCase(format.getExtension());
    }

    @Override
    public String getDescription() {
        return sink.getDescription();
    }

    @Override
    public Messages getFormat() {
        return MESSAGES;
    }

    @Override
    public ConsoleSink[] getEntries() {
        return new ConsoleSink[] { sink };
    }

    @Override
    public String getLabel() {
        return name();
    }

    @Override
    public Kind getKind() {
        return Kind.NONE;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean acceptsFilter(LicenseFileFilter filter) {
        return matches(filter);
    }

    @Override
    public boolean supportsFilter(LicenseFileFilter filter) {
        return matches(filter);
    }

    @Override
    public Layer createNode(FileEntry entry) {
        // Only MSZ2 and RVM load here; every other format gives null.
        return this == MSZ2 ? new DirectoryLoader(entry).load() : this == RVM ? ModelImportTask.load(entry) : null;
    }

    /** Writes a layer tree as an {@link #MSZ2} pack ({@link PackWriter}); the other formats write none here. */
    @Override
    public boolean exportTo(java.io.File file, DisplayTarget target, Handle tracker, geometry.Ray3 activationRay) {
        // && stops early, so other formats return false without making a writer.
        return this == MSZ2 && new PackWriter().save(file, target, tracker, activationRay);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /** @return the file type of the format */
    public ConsoleSink getSink() {
        return sink;
    }

    /** @return whether the file's name has this format's extension */
    public boolean matches(java.io.File file) {
        // Compared by the type taken from the file's name, not by its content.
        return file != null && sink.equals(ConsoleSink.fromFile(file));
    }

    @Override
    public boolean supportsFormat(java.io.File file) {
        return matches(file);
    }
}
