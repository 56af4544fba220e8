package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file-chooser filter for one file type: its description and its extensions (written without the dot; "*"
 * stands for any file). Folders are always shown so that the user can move through them.
 */
public class FileFilter2 extends FileFilter {

    /** The extension that stands for any file. */
    public static final String ANY = "*";

    private final String description;
    private final String[] extensions;

    public FileFilter2(String description, String... extensions) {
        this.description = description;
        // No extensions means any file. The array is copied, so later changes by the caller don't
        // reach the filter.
        this.extensions = extensions == null || extensions.length == 0 ? new String[]{ANY} : extensions.clone();
    }

    /** @return the extensions of this type, the first being the one added to new files */
    public String[] getExtensions() {
        // A copy, so callers can't change the filter.
        return extensions.clone();
    }

    @Override
    public boolean accept(File f) {
        if (f == null) {
            // Null is never accepted.
            return false;
        }
        if (f.isDirectory()) {
            return true;
        }
        // Case-insensitive under Locale.ROOT, so photo.JPG matches "jpg". The dot is added here,
        // so "xjpg" does not match "jpg".
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (ANY.equals(extension) || name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
