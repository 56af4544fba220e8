package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Writes an imported layer to a cache file of the program's own format ({@link DataFormat#MSZ2} pack), or the
 * bytes it was read from when they are given, and keeps the file's bytes.
 */
public class CacheExporter {

    /** Takes the export's messages and keeps its last error. */
    public static class Progress extends StatusSinks {

        /**
         * Starts empty, so before any error getLastError returns "" and not null.
         */
        private String lastError = "";

        public Progress() {
            super("");
        }

        @Override
        public void error(String message) {
            lastError = message;
            super.error(message);
        }

        public String getLastError() {
            return lastError;
        }
    }

    public final Progress listener = new Progress();
    public File sourceFile;
    public File targetDir;
    public String label;
    public String sessionId;
    public Layer source;
    public boolean quiet;
    public Consumer<Float> progressCallback;
    public boolean compressed;
    private byte[] cachedBytes;
    private byte[] data;
    private boolean verified;
    /**
     * Insertion order is kept, and noting an old path again replaces its target; execute reads
     * only the map's size.
     */
    private final Map<Path, Path> pathMappings = new LinkedHashMap<>();

    public void setCachedBytes(byte[] cachedBytes) {
        this.cachedBytes = cachedBytes;
    }

    /** Notes that a resource the layer names at {@code oldPath} is to be found at {@code newPath}. */
    public void addPathMapping(Path oldPath, Path newPath) {
        pathMappings.put(oldPath, newPath);
    }

    /**
     * Static and concurrent, so it is shared by every exporter and thread; an entry stays until
     * moveArchive removes it.
     */
    private static final Map<Path, Map<Path, Path>> RESOURCES = new java.util.concurrent.ConcurrentHashMap<>();

    /** Notes that the resource {@code resource}, which a reading put in {@code dir}, goes with {@code archive}. */
    public static void addPathMapping(Path resource, Path archive, Path dir) {
        // Noting the same resource again for an archive replaces its directory.
        RESOURCES.computeIfAbsent(archive, k -> new LinkedHashMap<>()).put(resource, dir);
    }

    /**
     * Moves the resources noted for {@code archive} ({@link #addPathMapping(Path, Path, Path)}) beside it, each
     * named {@code prefix} and its own name, and tells {@code listener} each.
     *
     * @param input the file the resources were read from
     */
    public static void moveArchive(File input, String prefix, File archive, ProgressListener3 listener)
            throws IOException {
        // The lookup needs a Path equal to the noted one, so a relative and an absolute path do
        // not match. The entry is removed before moving, so resources are moved at most once even
        // if a move throws.
        Map<Path, Path> resources = RESOURCES.remove(archive.toPath());
        if (resources == null) {
            return;
        }
        // Made absolute so a bare file name still has a parent directory.
        Path target = archive.getAbsoluteFile().getParentFile().toPath();
        for (Map.Entry<Path, Path> e : resources.entrySet()) {
            Path name = e.getKey().getFileName();
            // For example, prefix "x_" and resource "a.png" move dir/a.png to x_a.png beside the
            // archive, replacing any file already there.
            Files.move(e.getValue().resolve(name), target.resolve(prefix + name),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            listener.log(input.getName() + ": " + name);
        }
    }

    /** @param verified whether the written file is read back to check it */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /** @return whether the cache file was written (and, verified, read back) */
    public boolean execute() {
        try {
            if (cachedBytes != null) {
                // Given bytes are written as they are, and the pack writer is skipped.
                Files.write(sourceFile.toPath(), cachedBytes);
            } else if (!new PackWriter().save(sourceFile, source, null, null)) {
                listener.error("The layer could not be written to " + sourceFile);
                return false;
            }
            // Read back in both cases, so getData returns what is on disk.
            data = Files.readAllBytes(sourceFile.toPath());
            // The empty-file check runs only when the exporter is verified; otherwise an empty
            // file still counts as written.
            if (verified && data.length == 0) {
                listener.error(sourceFile + " is empty");
                return false;
            }
            if (!quiet) {
                // The count is of noted mappings; this method moves no files itself.
                listener.log(label + ": " + sourceFile + " written, " + pathMappings.size() + " resources moved");
            }
            return true;
        } catch (IOException e) {
            // toString gives the exception's class name with its message.
            listener.error(e.toString());
            return false;
        }
    }

    /** @return the bytes of the cache file written, or null */
    public byte[] getData() {
        return data;
    }
}
