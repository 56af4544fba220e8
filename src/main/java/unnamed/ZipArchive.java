package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A zip file opened as a file system: its entries are read and written as paths under its root. Closing the
 * archive writes it to its file.
 */
public class ZipArchive implements Closeable {

    private final FileSystem fileSystem;
    private final boolean readOnly;

    /**
     * @param file    the zip file
     * @param options how it is opened ({@link ArchiveOption#CREATE} makes a missing file)
     * @throws IOException when the file can't be opened as a zip archive
     */
    public ZipArchive(Path file, ArchiveOption... options) throws IOException {
        List<ArchiveOption> given = Arrays.asList(options);
        this.readOnly = given.contains(ArchiveOption.READONLY);
        // READONLY overrides CREATE, so a read-only archive never creates its file. Only the
        // create flag reaches the file system; read-only is kept by the checks in openOutput and
        // delete.
        boolean create = given.contains(ArchiveOption.CREATE) && !readOnly;
        try {
            this.fileSystem = FileSystems.newFileSystem(file, Map.of("create", String.valueOf(create)));
        } catch (java.nio.file.ProviderNotFoundException e) {
            // Files that no provider can open as a file system come out as IOException.
            throw new IOException("Not a zip archive: " + file, e);
        }
    }

    /** @return the root folder of the archive */
    public Path getRoot() {
        return fileSystem.getPath("/");
    }

    /** @return the path of {@code names} (folder after folder) under the archive's root; the root for none */
    public Path rootPath(String... names) {
        Path path = getRoot();
        for (String name : names) {
            // A name holding '/' adds several levels. An absolute name such as "/x" replaces the
            // path built so far.
            path = path.resolve(name);
        }
        return path;
    }

    /** @return the folder {@code name} under the archive's root */
    public Path getRoot(String name) {
        // Nothing is created; the folder may not exist.
        return getRoot().resolve(name);
    }

    /**
     * Opens an entry for writing; its folders are made as needed.
     *
     * @param option how the entry is opened
     * @param path   the entry
     * @return the stream the entry is written to
     * @throws IOException when the entry can't be written (or the archive is read only, or the path is a folder)
     */
    public OutputStream openOutput(WriteOption option, Path path) throws IOException {
        if (readOnly) {
            throw new IOException("The archive is read only: " + path);
        }
        // The root has no file name. An existing folder can't be opened as a stream.
        if (path.getFileName() == null || Files.isDirectory(path)) {
            throw new IOException("A folder can't be written as an entry: " + path);
        }
        Path parent = path.getParent();
        if (parent != null) {
            // createDirectories does nothing for folders that already exist.
            Files.createDirectories(parent);
        }
        // The path must come from this archive (getRoot, rootPath). A path of another file system
        // is written there instead.
        return Files.newOutputStream(path, option.getOpenOptions());
    }

    /**
     * @param path the entry
     * @return the stream the entry is read from
     * @throws IOException when the entry can't be read
     */
    public InputStream openInput(Path path) throws IOException {
        return Files.newInputStream(path);
    }

    /** @see #openInput */
    public InputStream newInput(Path path) throws IOException {
        return openInput(path);
    }

    /** @return the archive's entries ({@link VisitMode#FILES}: the files only), folder by folder */
    public Stream<Path> walk(VisitMode mode) throws IOException {
        // Files.walk holds the folders open until closed. Collecting first lets the returned
        // stream need no closing.
        try (Stream<Path> all = Files.walk(getRoot())) {
            // Any mode but FILES also gives the folders, the root included. Parents come before
            // their contents.
            List<Path> paths = all.filter(p -> mode != VisitMode.FILES || Files.isRegularFile(p)).collect(Collectors.toList());
            return paths.stream();
        }
    }

    /**
     * Deletes an entry, a folder with all it holds; the root itself stays (emptied). A missing entry is no error.
     *
     * @param path the entry or folder
     * @throws IOException when something can't be deleted
     */
    public void delete(Path path) throws IOException {
        if (readOnly) {
            throw new IOException("The archive is read only: " + path);
        }
        if (!Files.exists(path)) {
            return;
        }
        List<Path> all;
        try (Stream<Path> walk = Files.walk(path)) {
            // A parent sorts before its children, so reverse order deletes contents first and each
            // folder is empty when deleted.
            all = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path entry : all) {
            // Only the root has no parent. It is kept, so delete(getRoot()) empties the archive.
            if (entry.getParent() != null) {
                Files.delete(entry);
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Changes reach the zip file when it is closed. Paths from this archive can't be used
        // afterwards.
        fileSystem.close();
    }
}
