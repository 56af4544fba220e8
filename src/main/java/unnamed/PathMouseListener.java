package unnamed;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

/**
 * Clicks on the file label of an {@link ErrorReportDialog}: opens the folder of the report's file where the
 * desktop allows it, and otherwise copies the file's path to the clipboard.
 */
public class PathMouseListener extends MouseAdapter {

    private final ErrorReportDialog dialog;
    private final ScanReport report;

    /**
     * @param dialog the dialog
     * @param report its report
     */
    public PathMouseListener(ErrorReportDialog dialog, ScanReport report) {
        this.dialog = dialog;
        this.report = report;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Path path = report.getPath();
        // With no path there is nothing to open or copy, and the dialog is not brought forward.
        if (path == null) {
            return;
        }
        // A path with no parent, such as a root, opens itself.
        File folder = path.toAbsolutePath().getParent() == null ? path.toFile()
                : path.toAbsolutePath().getParent().toFile();
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(folder);
                // This returns after a successful open, so the path is copied only when opening is
                // unavailable or fails.
                return;
            }
        } catch (Exception ex) {
            // A failed open is only logged and falls through to copying the path.
            Log.logger.debug(Log.describe(ex));
        }
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard()
                    .setContents(new StringSelection(path.toString()), null);
        } catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
        }
        // The dialog is brought back in front after the path is copied.
        dialog.get().toFront();
    }
}
