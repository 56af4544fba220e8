package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Writes items to files: all of them with their attributes, or as a table of chosen columns.
 */
public final class ItemExporter {

    private ItemExporter() {
    }

    /**
     * @param items the items
     * @param sourcePath the file the user chose
     * @param targetPath the file written
     * @return null when written, else the error
     */
    public static String exportAll(List<Body> items, String sourcePath, String targetPath) {
        // The target file is created or truncated. The writer is closed by the try even when a
        // write fails.
        try (Writer out = Files.newBufferedWriter(Path.of(targetPath), StandardCharsets.UTF_8)) {
            for (Body item : items) {
                // Each item becomes one line: its display name, a tab, then its attributes as
                // text.
                out.write(item.getDisplayName() + "\t" + item.getAttributes() + "\n");
            }
            return null;
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a failure without a message into the text "null", so a failure
            // never returns null, which would mean success.
            return String.valueOf(e.getMessage());
        }
    }

    /** @return whether the table of the items' columns was written */
    public static boolean exportTable(List<Body> items, String[] columns, String targetPath, String separator) {
        try (Writer out = Files.newBufferedWriter(Path.of(targetPath), StandardCharsets.UTF_8)) {
            // The header row holds the raw column names, not display names.
            out.write(String.join(separator, columns) + "\n");
            for (Body item : items) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        line.append(separator);
                    }
                    // A missing value becomes an empty cell, so every line has columns.length
                    // cells.
                    line.append(item.get(columns[i]) == null ? "" : item.get(columns[i]));
                }
                out.write(line + "\n");
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // The failure is only logged; the caller just gets false.
            Log.logger.warn(e.getMessage());
            return false;
        }
    }
}
