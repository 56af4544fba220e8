package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive of the program's project files held in memory: read from a source archive, given extra entries
 * (the project's manifest), and written out to a target archive that is then checked against it.
 */
public class ArchiveWriter implements AutoCloseable {

    /** Entry that names the archive. */
    public static final String NAME_ENTRY = "name";
    /** Entry that holds the archive's version. */
    public static final String VERSION_ENTRY = "version";

    /**
     * Maps entry name to content. Insertion order is kept, so a written archive lists entries in
     * the order they were read or added. A second entry with the same name replaces the first.
     */
    private final Map<String, byte[]> entries = new LinkedHashMap<>();
    private Path source;

    /**
     * Reads the archive {@code zipFile}.
     *
     * @throws IOException when it can't be read
     */
    public static ArchiveWriter open(File zipFile) throws IOException {
        // The source is set before loading, so getName can fall back to the file name.
        ArchiveWriter writer = new ArchiveWriter();
        writer.source = zipFile.toPath();
        writer.load(zipFile.toPath());
        return writer;
    }

    /**
     * Reads the archive {@code file} when it is there.
     *
     * @return the archive, or null when there is no such file
     * @throws IOException when it is there but can't be read
     */
    public static ArchiveWriter read(Path file) throws IOException {
        // A missing path or a directory counts as no archive, not as an error.
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        ArchiveWriter reader = new ArchiveWriter();
        reader.source = file;
        reader.load(file);
        return reader;
    }

    private void load(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Directory entries are dropped, so only files take part in comparing and
                // rewriting.
                if (!entry.isDirectory()) {
                    // On a ZipInputStream, readAllBytes reads only to the end of the current
                    // entry.
                    entries.put(entry.getName(), zip.readAllBytes());
                }
            }
        }
    }

    /** Sets the folder the entries' paths are relative to. */
    public void setBase(Path base) {
    }

    /** Adds (or replaces) an entry holding {@code content}. */
    public void addEntry(String name, String content) {
        // Null content is stored as an empty entry, so the entry still exists.
        entries.put(name, (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
    }

    /** Sets the archive the entries came from. */
    public void setSource(Path source) {
        this.source = source;
    }

    /** @return the archive's name: its name entry, else its file name */
    public String getName() {
        byte[] name = entries.get(NAME_ENTRY);
        if (name != null) {
            // Trimmed, so a trailing newline in the entry is not part of the name.
            return new String(name, StandardCharsets.UTF_8).trim();
        }
        return source == null ? "" : source.getFileName().toString();
    }

    /** @return the archive's version entry, or an empty text */
    public String getVersion() {
        byte[] version = entries.get(VERSION_ENTRY);
        return version == null ? "" : new String(version, StandardCharsets.UTF_8).trim();
    }

    /**
     * Writes the archive to {@code target} (when the target does not hold the same entries yet) and checks it.
     *
     * @return true when {@code target} then holds the same entries
     * @throws IOException when the target can't be written or read
     */
    public boolean verify(Path target) throws IOException {
        ArchiveWriter existing = read(target);
        // The target is rewritten only when its entries differ. It is then read back, so true
        // means the file on disk matches, not merely that writing finished.
        if (existing == null || !existing.sameEntries(this)) {
            write(target);
            existing = read(target);
        }
        return existing != null && existing.sameEntries(this);
    }

    private boolean sameEntries(ArchiveWriter other) {
        // Key sets are compared first so that an entry found only in the other archive is caught;
        // the loop below walks only this one's entries.
        if (!entries.keySet().equals(other.entries.keySet())) {
            return false;
        }
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            // Arrays.equals compares contents; equals on byte arrays would compare identity.
            if (!Arrays.equals(entry.getValue(), other.entries.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private void write(Path target) throws IOException {
        // A bare file name has no parent, and there is no folder to create for it.
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        // The zip is built in memory first, so the target is opened and truncated only once the
        // whole archive is ready.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buffer)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        try (OutputStream out = Files.newOutputStream(target)) {
            buffer.writeTo(out);
        }
    }

    /** The file a new archive is written to when it is closed (null for one read or checked). */
    private Path target;

    private ArchiveWriter() {
    }

    /**
     * Starts a new, empty archive that is written to {@code file} when it is closed.
     *
     * @param file the archive's file
     */
    public ArchiveWriter(File file) {
        this.target = file.toPath();
    }

    /**
     * Writes a new archive to its file; an archive read or checked is left as it is.
     *
     * @throws IOException when the file can't be written
     */
    @Override
    public void close() throws IOException {
        // Only an archive made with the File constructor has a target. One from open or read is
        // never written on close.
        if (target != null) {
            write(target);
        }
    }
}
