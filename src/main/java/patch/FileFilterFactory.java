package patch;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import unnamed.Messages;

/**
 * Makes the file filters of the choosers that open patch files: a filter shows the files with one of the factory's
 * extensions (every file when the factory has none).
 */
public class FileFilterFactory {

    private final List<String> patterns = new ArrayList<>();

    /** @param extensions the extensions of the files shown, without the dot */
    public FileFilterFactory(String... extensions) {
        for (String extension : extensions) {
            // An extension is stored as a glob pattern: "txt" becomes "*.txt". The dot is added
            // here, so callers pass none.
            patterns.add("*." + extension);
        }
        // An ExtensionFilter needs at least one pattern, so a factory without extensions falls
        // back to "*", which shows every file.
        if (patterns.isEmpty()) {
            patterns.add("*");
        }
    }

    /**
     * @param description what the chooser shows for the filter
     * @return the filter
     */
    public ExtensionFilter createFilter(Messages description) {
        return new ExtensionFilter(description.getText(), patterns);
    }
}
