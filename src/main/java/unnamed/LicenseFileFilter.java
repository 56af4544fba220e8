package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A filter for the program's own files (licence and lock files, archives) picked by their extension; it serves
 * both file choosers and directory listings.
 */
public abstract class LicenseFileFilter extends FileFilter implements java.io.FileFilter {

    /**
     * @return the extension of the files, with its leading dot
     */
    public abstract String getExtension();

    @Override
    public boolean accept(File file) {
        return file != null && (file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(getExtension()));
    }
}
