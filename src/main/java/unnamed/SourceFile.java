/*
 * Streams the points of a PTS text file one by one to a consumer, each tagged with its scan
 * (segment) and its index within that scan. read does all the parsing; getPointCount reuses it
 * with a counting consumer, so a count costs a full pass over the file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * A PTS point file: text, a line with the number of points of each scan, then one line a point:
 * {@code x y z [intensity] [r g b]}.
 */
public class SourceFile {

    /** A point of a PTS file. */
    public static final class Point extends LineEntry {
        final int intensity;
        final int r;
        final int g;
        final int b;

        Point(float x, float y, float z, int intensity, int r, int g, int b, int segment, int index) {
            super(x, y, z, segment, index);
            this.intensity = intensity;
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }

    private final Path path;

    public SourceFile(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    /** @return the number of the file's points */
    public long getPointCount() throws IOException {
        // The one-element array lets the lambda raise the count, since a local captured by a
        // lambda must be effectively final.
        long[] count = {0};
        read(p -> count[0]++);
        return count[0];
    }

    /** Reads the file's points in order; a malformed line is refused. */
    public void read(Consumer<Point> sink) throws IOException {
        try (BufferedReader in = Files.newBufferedReader(path, StandardCharsets.US_ASCII)) {
            // Starts at -1 so the first count line makes segment 0; points before any count line
            // are still given segment 0 by the Math.max below.
            int segment = -1;
            int index = 0;
            String line;
            int number = 0;
            while ((line = in.readLine()) != null) {
                number++;
                // Fields may be separated by spaces, tabs or commas; a blank line trims to one
                // empty field and is skipped.
                String[] f = line.trim().split("[\\s,]+");
                if (f.length == 1 && f[0].isEmpty()) {
                    continue;
                }
                try {
                    // A lone field is a scan's point count: it must parse as a whole number, then
                    // it opens a new segment and restarts the index at 0.
                    if (f.length == 1) {
                        Long.parseLong(f[0]);
                        segment++;
                        index = 0;
                        continue;
                    }
                    if (f.length != 3 && f.length != 4 && f.length != 6 && f.length != 7) {
                        throw new NumberFormatException(f.length + " values");
                    }
                    // c is the number of extra fields: 1 means intensity, 3 means colour, 4 means
                    // both. For example, 7 fields give c = 4, intensity from f[3] and colour from
                    // f[4] to f[6]; 6 fields give colour from f[3] to f[5].
                    int c = f.length - 3;
                    // Intensity is parsed as a double and then truncated, so 12.9 gives 12.
                    int intensity = c == 1 || c == 4 ? (int) Double.parseDouble(f[3]) : 0;
                    int rgb = c >= 3 ? f.length - 3 : -1;
                    sink.accept(new Point(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]),
                            intensity, rgb < 0 ? 0 : Integer.parseInt(f[rgb]), rgb < 0 ? 0 : Integer.parseInt(f[rgb + 1]),
                            rgb < 0 ? 0 : Integer.parseInt(f[rgb + 2]), Math.max(segment, 0), index++));
                } catch (NumberFormatException e) {
                    // Any parse failure, including a wrong field count, becomes an IOException
                    // naming the path and the 1-based line number.
                    throw new IOException(path + ":" + number + ": not a PTS line: " + line, e);
                }
            }
        }
    }
}
