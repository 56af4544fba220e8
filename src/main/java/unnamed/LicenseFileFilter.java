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
        // Directories always pass so that choosers can browse into them. Names are lower-cased
        // before the comparison, so getExtension must return lower case: ".xyz" matches "A.XYZ",
        // but ".XYZ" matches nothing.
        return file != null && (file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(getExtension()));
    }

    /**
     * @return the text the names of these files begin with (none)
     */
    public String getPrefix() {
        return "";
    }

    /**
     * @return the text the names of these files end with: the extension
     */
    public String getSuffix() {
        return getExtension();
    }

    /**
     * @return the chooser filter of these files, or null when they have none of their own
     */
    public FileFilter2 getSchema() {
        return null;
    }

    /**
     * @return the description of these files in a chooser: their pattern
     */
    @Override
    public String getDescription() {
        // For example, the extension ".xyz" gives "*.xyz".
        return "*" + getExtension();
    }
}
