package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Opens a folder in the system's file manager.
 */
public final class FileOpener {

    private FileOpener() {
    }

    /** @return whether the folder could be opened */
    public static boolean openFolder(Path folder) {
        // These checks come first because getDesktop throws where the desktop is not supported,
        // and open throws where the OPEN action is not supported.
        if (folder == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return false;
        }
        try {
            Desktop.getDesktop().open(folder.toFile());
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.warn(e.getMessage());
            return false;
        }
    }
}
