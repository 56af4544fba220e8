package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Makes a label that shows a file or folder path clickable: the mouse turns into a hand over it, and a click
 * opens the folder (for a file, the folder holding it) in the desktop's file manager.
 */
public class PathClickHandler extends MouseAdapter {

    private final Path path;
    private final Component view;

    /**
     * @param path the path shown
     * @param view the window or view the label belongs to (its cursor shows that the folder is being opened)
     */
    public PathClickHandler(Path path, Component view) {
        this.path = path;
        this.view = view;
    }

    /** @return the folder a click opens */
    public File getFolder() {
        // The path is made absolute first, so a bare file name still has a parent folder.
        File file = path.toAbsolutePath().toFile();
        // A directory opens itself; a file or a missing path opens its parent; a root, which has
        // no parent, opens itself.
        return file.isDirectory() || file.getParentFile() == null ? file : file.getParentFile();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hand goes on the label under the mouse, not on view.
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        File folder = getFolder();
        // This is checked before the cursor changes, so a missing folder or a desktop without OPEN
        // only logs a message.
        if (!folder.exists() || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Log.logger.info("Can't open " + folder);
            return;
        }
        // The view's own cursor is kept and put back in finally, even when opening fails.
        Cursor before = view.getCursor();
        view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            Desktop.getDesktop().open(folder);
        } catch (IOException | UnsupportedOperationException ex) {
            Log.logger.info("Can't open " + folder + ": " + ex.getMessage());
        } finally {
            view.setCursor(before);
        }
    }
}
