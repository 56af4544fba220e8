package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Hands paths to the desktop.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    public ValueConverter(String caption) {
    }

    /**
     * Opens a folder in the desktop's file manager.
     *
     * @return whether it was handed over
     */
    public static boolean openFolder(Path folder) {
        // A missing path or a plain file is refused before the desktop is asked.
        if (folder == null || !Files.isDirectory(folder)) {
            Log.logger.warn("No folder to open: " + folder);
            return false;
        }
        try {
            // Checked first: getDesktop throws on a platform without desktop support.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Log.logger.warn("The desktop can't open " + folder);
                return false;
            }
            // Hands the folder over and returns; the file manager's success is not reported back.
            Desktop.getDesktop().open(folder.toFile());
            return true;
        } catch (IOException | UnsupportedOperationException e) {
            Log.logger.warn("Can't open " + folder + ": " + e);
            return false;
        }
    }

    /**
     * Opens a file or folder with the desktop's program for it.
     *
     * @param file the file or folder
     * @return whether it was handed over
     */
    public static boolean open(java.io.File file) {
        // Unlike openFolder, a plain file is taken too; it only has to exist.
        if (file == null || !file.exists()) {
            Log.logger.warn("Nothing to open: " + file);
            return false;
        }
        try {
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Log.logger.warn("The desktop can't open " + file);
                return false;
            }
            Desktop.getDesktop().open(file);
            return true;
        } catch (IOException | UnsupportedOperationException e) {
            Log.logger.warn("Can't open " + file + ": " + e);
            return false;
        }
    }

    /**
     * Puts a path's text on the system clipboard.
     *
     * @param path the path
     * @return whether it was put there
     */
    public static boolean copy(Path path) {
        try {
            // String.valueOf turns a null path into the text "null". The selection is its own
            // clipboard owner.
            java.awt.datatransfer.StringSelection text = new java.awt.datatransfer.StringSelection(String.valueOf(path));
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
            return true;
        } catch (IllegalStateException | java.awt.HeadlessException e) {
            Log.logger.warn("Can't copy " + path + ": " + e);
            return false;
        }
    }
}
