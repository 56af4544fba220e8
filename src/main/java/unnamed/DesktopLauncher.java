package unnamed;

import java.awt.Desktop;
import java.nio.file.Path;

/**
 * Opens files and folders with the desktop's own programs (a folder in the file manager).
 */
public final class DesktopLauncher {

    private DesktopLauncher() {
    }

    /**
     * Opens {@code path} on the desktop.
     *
     * @return whether the desktop took it
     */
    public static boolean open(Path path) {
        // Checked first, so a desktop without open support gets false instead of an exception; a
        // null path is logged as "null".
        if (path == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Log.logger.warn(String.valueOf(path));
            return false;
        }
        try {
            Desktop.getDesktop().open(path.toFile());
            return true;
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
