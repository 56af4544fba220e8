/*
 * Puts a file dropped on the import dialog into its source path field: the drop is accepted as a
 * copy, the first dropped file's absolute path fills the field, and the drop is reported complete
 * or failed.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Takes a file dropped on a {@link ScanImportDialog} as its source image path. */
public class FileDropTarget extends DropTarget {

    private static final long serialVersionUID = 1L;
    private final transient ScanImportDialog dialog;

    public FileDropTarget(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public synchronized void drop(DropTargetDropEvent e) {
        try {
            e.acceptDrop(DnDConstants.ACTION_COPY);
            // Only the first dropped file is used; when the dialog has no path field yet, the drop
            // still completes but nothing is set.
            List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            if (!files.isEmpty() && dialog.sourcePathField != null) {
                dialog.sourcePathField.setText(((File) files.get(0)).getAbsolutePath());
            }
            e.dropComplete(true);
        } catch (Exception ex) {
            // Any failure, such as data that is not a file list, ends the drop as unsuccessful.
            Log.logger.warn("Nothing usable was dropped: " + ex.getMessage());
            e.dropComplete(false);
        }
    }
}
