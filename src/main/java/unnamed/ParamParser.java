package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Path;

/** A point-cloud archive file (its images and layers are read from byte offsets in it) and its number parsing. */
public class ParamParser {

    /** The file an archive is read from. */
    public static final class Source {
        final Path path;

        Source(Path path) {
            this.path = path;
        }
    }

    final Source source;

    public ParamParser(Path file) {
        this.source = new Source(file);
    }

    public InputStream openStream() throws FileNotFoundException {
        return new FileInputStream(source.path.toFile());
    }

    /**
     * @param name     what the text holds, named in the error
     * @param required whether a blank text is refused (else it reads as 0)
     * @return the byte offset written in {@code text}
     */
    public static long parseOffset(String text, String name, boolean required) {
        if (text == null || text.isBlank()) {
            if (required)
                throw new NumberFormatException(name + ": no offset");
            return 0;
        }
        long offset = Long.parseLong(text.trim());
        if (offset < 0)
            throw new NumberFormatException(name + ": " + offset);
        return offset;
    }
}
