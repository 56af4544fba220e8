package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import apphost.SrcType;

/**
 * Where a value's content comes from: a file (of the program's package, the user's data, ...) read when needed,
 * or a constant content given in memory. Every source has an id under which it can be found again.
 */
public class FileSource implements Input {

    /**
     * Ids start at 1 and grow by one with each source made, so no two sources share an id.
     */
    private static final AtomicLong ids = new AtomicLong();
    /**
     * Every source is registered here for of(id); entries are never removed, so a source stays
     * reachable by its id.
     */
    private static final Map<Long, FileSource> byId = new ConcurrentHashMap<>();

    private final long id;
    private final SrcType type;
    private final Path path;

    /** The content of a constant source (a String for text), null for a file source. */
    final Object content;

    protected FileSource(SrcType type, Path path, Object content) {
        this.id = ids.incrementAndGet();
        this.type = type;
        this.path = path;
        this.content = content;
        // Registered in the constructor, so a source can be found by id as soon as it is made,
        // even a subclass's source before its own constructor ends.
        byId.put(id, this);
    }

    /**
     * A source reading the file at {@code path}.
     *
     * @param type where the file belongs
     * @param path the file
     * @return the source
     */
    public static FileSource open(SrcType type, Path path) {
        return new FileSource(type, Objects.requireNonNull(path), null);
    }

    /**
     * A constant source holding {@code content}.
     *
     * @param content the content
     * @return the source
     */
    public static FileSource constant(String content) {
        return new FileSource(SrcType.MEMORY, null, Objects.requireNonNull(content));
    }

    /**
     * @param id the id of a source made before
     * @return that source, or null when there is none
     */
    public static FileSource of(long id) {
        return byId.get(id);
    }

    /** @return the id of this source */
    public long getId() {
        return id;
    }

    /** @return the file, or null for a constant source */
    public Path getPath() {
        return path;
    }

    /** @return the file, or the content of a constant source */
    public Object getResource() {
        return path != null ? path : content;
    }

    /** @return whether the content is held in memory rather than read from a file */
    public boolean isConstant() {
        return content != null;
    }

    @Override
    public InputStream openStream() throws IOException {
        if (content != null) {
            // Constant content is encoded as UTF-8 on each open, so every stream starts at the
            // first byte.
            return new ByteArrayInputStream(content.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Files.newInputStream(path);
    }

    @Override
    public Object getFormat() {
        if (path == null) {
            return null;
        }
        // The format is the text after the last dot: photo.scan.jpg gives jpg, and a name with no
        // dot, such as README, gives null.
        String name = path.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    /** @return the size of the content in bytes, or -1 when it can't be told */
    public long size() {
        if (content != null) {
            // Counts UTF-8 bytes, not characters: the text é is 2 bytes.
            return content.toString().getBytes(StandardCharsets.UTF_8).length;
        }
        try {
            return Files.size(path);
        } catch (IOException e) {
            // A missing or unreadable file gives -1 rather than an exception.
            return -1;
        }
    }

    @Override
    public String toString() {
        // A constant source has no path, so it prints by id, e.g. MEMORY:#7.
        return type + ":" + (path != null ? path.toString() : "#" + id);
    }
}
