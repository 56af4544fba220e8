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
    final java.io.File file;

    /** the bit shift a layer's values are rendered with when none is given */
    public static final int defaultBitshift = 0;

    /** @return the parse flags: set (non-null), so the values read are kept */
    public static int[] getFlags() {
        // A new empty array on each call, never null, so a caller may change it without affecting
        // others.
        return new int[0];
    }

    /** @see RuntimeFlags2#parseNumber */
    public static float parseFloat(String text, String name, boolean required) {
        // The number is narrowed to float, so digits beyond float precision are lost.
        return RuntimeFlags2.parseNumber(text, name, required).floatValue();
    }

    /** @see RuntimeFlags2#parseNumber */
    public static double parseDouble(String text, String name, boolean required) {
        return RuntimeFlags2.parseNumber(text, name, required).doubleValue();
    }

    /** @return the rotation of the quaternion (w, x, y, z) */
    public static geometry.Matrix3 createMatrix(float w, float x, float y, float z) {
        geometry.Matrix3 m = new geometry.Matrix3();
        // Quat4d takes w last, so the arguments are reordered from this method's (w, x, y, z).
        m.set(new org.jogamp.vecmath.Quat4d(x, y, z, w));
        return m;
    }

    public ParamParser(Path file) {
        this.source = new Source(file);
        this.file = file.toFile();
    }

    public InputStream openStream() throws FileNotFoundException {
        // Each call opens a new stream on the file; the caller must close it.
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
        // Surrounding spaces are trimmed; any other non-digit text, e.g. "12a", throws
        // NumberFormatException from Long.parseLong.
        long offset = Long.parseLong(text.trim());
        // Negative offsets are refused; zero is allowed.
        if (offset < 0)
            throw new NumberFormatException(name + ": " + offset);
        return offset;
    }
}
