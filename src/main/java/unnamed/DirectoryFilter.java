package unnamed;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * A file-chooser filter that shows folders only, used when the chooser picks a folder.
 */
public class DirectoryFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Plain files are hidden, and null is rejected.
        return f != null && f.isDirectory();
    }

    @Override
    public String getDescription() {
        String text = UIManager.getString("FileChooser.directoryDescriptionText");
        // This fallback is used when the look and feel gives no description text.
        return text == null ? "Folders" : text;
    }
}
