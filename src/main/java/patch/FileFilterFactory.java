package patch;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

import unnamed.Messages;

/**
 * Makes the file filters of the choosers that open patch files: a filter shows the folders and the files with
 * one of the factory's extensions (every file when the factory has none).
 */
public class FileFilterFactory {

    private final List<String> extensions;

    /** @param extensions the extensions of the files shown, without the dot */
    public FileFilterFactory(String... extensions) {
        this.extensions = Arrays.asList(extensions);
    }

    /**
     * @param description what the chooser shows for the filter
     * @return the filter
     */
    public FileFilter createFilter(Messages description) {
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory() || extensions.isEmpty()) {
                    return true;
                }
                String name = f.getName().toLowerCase(Locale.ROOT);
                int dot = name.lastIndexOf('.');
                return dot >= 0 && extensions.contains(name.substring(dot + 1));
            }

            @Override
            public String getDescription() {
                return description == null ? "" : description.getText();
            }
        };
    }
}
