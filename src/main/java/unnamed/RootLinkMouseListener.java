package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

/**
 * Makes the program-folder link of the About box ({@link AboutDialog}) open that folder in the desktop's file
 * browser.
 */
public class RootLinkMouseListener extends MouseAdapter {

    private final AboutDialog dialog;
    private final String root;

    /**
     * @param dialog the About box
     * @param root   the folder
     */
    public RootLinkMouseListener(AboutDialog dialog, String root) {
        this.dialog = dialog;
        this.root = root;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        File folder = new File(root);
        // When there is no folder, or the desktop cannot open folders, the folder is only logged.
        if (root == null || root.isEmpty() || !folder.isDirectory() || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Log.logger.warn(String.valueOf(root));
            return;
        }
        try {
            Desktop.getDesktop().open(folder);
        } catch (IOException | RuntimeException ex) {
            Log.logger.warn(Log.stackTrace(ex));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hand cursor is set on the whole dialog; mouseExited puts back the default cursor.
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        dialog.setCursor(Cursor.getDefaultCursor());
    }
}
