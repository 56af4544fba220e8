package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One thing to import into a package: a file, with the kind of entry it becomes.
 */
public class ImportEntry {

    private final String name;
    private final Path path;
    private final EntryType type;

    /**
     * @param name the entry's name
     * @param path the file, or null
     * @param type the kind of entry
     */
    public ImportEntry(String name, Path path, EntryType type) {
        this.name = name;
        this.path = path;
        // So getType never returns null.
        this.type = type == null ? EntryType.NULL : type;
    }

    /**
     * An entry importing a file.
     *
     * @param file the file
     * @return the entry, named after the file
     */
    public static ImportEntry of(File file) {
        return new ImportEntry(file.getName(), file.toPath(), EntryType.ImportedFiles);
    }

    /**
     * Reads a list of files to import: one file path a line (relative paths are read from the list's folder); a
     * blank line gives a null item, which the caller counts and passes over.
     *
     * @param list the list file
     * @return the entries, empty when the list can't be read
     */
    public static List<ImportEntry> readAll(Path list) {
        List<String> lines;
        try {
            // Bytes that are not valid UTF-8 throw an IOException, which gives the empty list.
            lines = Files.readAllLines(list, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return Collections.emptyList();
        }
        // Null only when the list sits at a filesystem root; relative lines then resolve against
        // the working directory.
        Path dir = list.toAbsolutePath().getParent();
        List<ImportEntry> entries = new ArrayList<>();
        for (String line : lines) {
            String text = line.trim();
            if (text.isEmpty()) {
                // A null is kept, not dropped, so the entries stay in step with the file's lines;
                // callers must pass over the nulls.
                entries.add(null);
                continue;
            }
            // A line that is not a valid path throws InvalidPathException, which ends the whole
            // read.
            Path p = Path.of(text);
            if (!p.isAbsolute() && dir != null) {
                p = dir.resolve(p);
            }
            // Named after the last part of the path: "/data/a.tif" gives "a.tif".
            entries.add(new ImportEntry(p.getFileName().toString(), p, EntryType.ImportedFiles));
        }
        return entries;
    }

    /** @return the entry's name */
    public String getName() {
        return name;
    }

    /** @return the file, or null */
    public Path getPath() {
        return path;
    }

    /** @return the kind of entry */
    public EntryType getType() {
        return type;
    }

    /** @return whether the file is there and can be read */
    public boolean isReadable() {
        // A folder is not readable here, nor is a missing file.
        return path != null && Files.isRegularFile(path) && Files.isReadable(path);
    }

    @Override
    public String toString() {
        return name;
    }
}
