package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A report log: lines added under a key while an import or a batch runs, read back as one text for the
 * details dialog.
 */
public class HelpInfo {

    private final List<String> lines = new ArrayList<>();

    /** Forgets every line. */
    public synchronized void clear() {
        lines.clear();
    }

    /**
     * Adds a line.
     *
     * @param key what the line is about
     * @param text the line
     */
    public synchronized void add(String key, String text) {
        // A null or empty key gives the text alone, and null text shows as "null". Otherwise the
        // line reads "key: text".
        lines.add(key == null || key.isEmpty() ? String.valueOf(text) : key + ": " + text);
    }

    /** @return whether nothing was logged */
    public synchronized boolean isEmpty() {
        return lines.isEmpty();
    }

    /** @return the lines, one a line */
    public synchronized String getText() {
        // Lines are joined without a trailing newline, so an empty log gives an empty text.
        return String.join("\n", lines);
    }

    /**
     * Adds a line, and writes it to the program's log too when {@code log} is set.
     */
    public void write(String key, String text, boolean log) {
        // Only the add is locked. The program's log gets the text without its key.
        add(key, text);
        if (log) {
            Log.logger.debug(text);
        }
    }
}
