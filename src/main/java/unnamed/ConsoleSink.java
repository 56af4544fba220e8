package unnamed;

import java.util.Locale;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * A kind of file, known by the extension its names end with.
 */
public class ConsoleSink extends LicenseFileFilter {

    /**
     * Always lower case and always starting with a dot.
     */
    private final String extension;

    /** The kind of a folder ({@link #typeOf}). */
    public static final ConsoleSink DIRECTORY = new ConsoleSink("/");

    /** @return {@link #DIRECTORY} for a folder, else the kind of the file's extension */
    public static ConsoleSink typeOf(java.io.File file) {
        if (file.isDirectory()) {
            return DIRECTORY;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "a.tar.gz" gives ".gz". A name without a dot gives "".
        return new ConsoleSink(dot < 0 ? "" : name.substring(dot));
    }

    /** @param file a file: the kind is that of its name's extension */
    public ConsoleSink(java.io.File file) {
        this(fromFile(file).extension);
    }

    /**
     * @param extension the extension the names of files of this kind end with, with or without its leading dot
     */
    public ConsoleSink(String extension) {
        // Locale.ROOT keeps the lower-casing the same in every default locale. Null and "" both
        // become ".".
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        this.extension = ext.startsWith(".") ? ext : "." + ext;
    }

    /**
     * @return the extension the names of files of this kind end with, with its leading dot
     */
    @Override
    public String getExtension() {
        return this.extension;
    }

    @Override
    public String getDescription() {
        // For example "*.xml".
        return "*" + this.extension;
    }

    @Override
    public boolean equals(Object other) {
        // Equal extensions must also hash alike. The stored extension is already lower case, so
        // hashCode agrees with this.
        return other instanceof ConsoleSink
                && ((ConsoleSink) other).extension.equalsIgnoreCase(this.extension);
    }

    @Override
    public int hashCode() {
        return this.extension.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return this.extension;
    }

    /** The extensions of the kind that every file matches, as file-chooser filters take them ("*": any file). */
    public static final String[] defaultExtensions = {"*"};

    /**
     * @param file a file the user chose
     * @param isSave true when the file is to be written
     * @return the file; to be written, with this kind's extension added when its name lacks it
     */
    public java.io.File resolve(java.io.File file, boolean isSave) {
        // The name is compared without case, so "Map.XML" keeps its name for ".xml".
        if (file == null || !isSave || this.extension.isEmpty()
                || file.getName().toLowerCase(Locale.ROOT).endsWith(this.extension.toLowerCase(Locale.ROOT))) {
            return file;
        }
        // "notes" with ".txt" becomes "notes.txt" in the same folder. A bare name has no parent
        // and stays relative.
        return new java.io.File(file.getParentFile(), file.getName() + this.extension);
    }

    /**
     * @param path the path of a file the user chose
     * @param isSave true when the file is to be written
     * @return the path; to be written, with this kind's extension added when its name lacks it
     */
    public String resolve(String path, boolean isSave) {
        // Null stays null.
        return path == null ? null : resolve(new java.io.File(path), isSave).getPath();
    }
    /** @return the file name suffix of the type (its extension with the dot) */
    public String getSuffix() {
        return this.extension;
    }

    /** @return the filter of the type as the file dialogs take it */
    public ExtensionFilter getFileFilter() {
        return new ExtensionFilter(getDescription(), "*" + this.extension);
    }

    /**
     * @param path   a file
     * @param append whether the extension is added after the whole name (otherwise it replaces the last one)
     * @return {@code path} with the type's extension, unless it has it already
     */
    public java.nio.file.Path withExtension(java.nio.file.Path path, boolean append) {
        String name = path.getFileName() == null ? "" : path.getFileName().toString();
        if (name.toLowerCase(Locale.ROOT).endsWith(this.extension.toLowerCase(Locale.ROOT))) {
            return path;
        }
        // The dot is dropped because FileUtils2.withExtension gets the extension without it.
        return FileUtils2.withExtension(path, this.extension.substring(1), append);
    }

    /**
     * @param kinds kinds of file
     * @return their extensions without the leading dot, as file-name filters take them
     */
    public static String[] extensionsOf(java.util.List<ConsoleSink> kinds) {
        // The extension "." gives "".
        return kinds.stream().map(kind -> kind.extension.substring(1)).toArray(String[]::new);
    }

    /**
     * @param file a file
     * @return the kind of file its name gives (its extension)
     */
    public static ConsoleSink fromFile(java.io.File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        return new ConsoleSink(dot < 0 ? "" : name.substring(dot));
    }

    /**
     * @param path   the path of a file the user chose
     * @param isSave true when the file is to be written
     * @return the path; to be written, with this kind's extension added when its name lacks it
     */
    public java.nio.file.Path resolve(java.nio.file.Path path, boolean isSave) {
        return path == null ? null : resolve(path.toFile(), isSave).toPath();
    }

    /**
     * @param name   a file name
     * @param isSave true when the file is to be written
     * @return the name; to be written, with this kind's extension added when it lacks it
     */
    public String resolveName(String name, boolean isSave) {
        // The extension is stored in lower case, so lower-casing the name makes the check ignore
        // case.
        if (name == null || !isSave || name.toLowerCase(Locale.ROOT).endsWith(this.extension)) {
            return name;
        }
        return name + this.extension;
    }

    /** As {@link #resolveName(String, boolean)}. */
    public String fileName(String name, boolean isSave) {
        return resolveName(name, isSave);
    }

    /** @return whether the path is a file of this kind (by its extension) */
    public boolean accepts(java.nio.file.Path path) {
        // Folders never count as files of a kind.
        return path != null && !java.nio.file.Files.isDirectory(path) && accept(path.toFile());
    }

    /** @return whether a file can be written at {@code path} (an existing writable file, or one a folder can take) */
    public boolean openWriter(java.nio.file.Path path) {
        if (path == null) {
            return false;
        }
        // An existing folder, or a file that can't be written, is refused.
        if (java.nio.file.Files.exists(path)) {
            return java.nio.file.Files.isRegularFile(path) && java.nio.file.Files.isWritable(path);
        }
        // The path is made absolute first, so a bare name is checked against the working
        // directory.
        java.nio.file.Path parent = path.toAbsolutePath().getParent();
        return parent != null && java.nio.file.Files.isDirectory(parent) && java.nio.file.Files.isWritable(parent);
    }

    /** @return the kind of file its name gives (as {@link #fromFile}) */
    public static ConsoleSink forFile(java.io.File file) {
        return fromFile(file);
    }
}
