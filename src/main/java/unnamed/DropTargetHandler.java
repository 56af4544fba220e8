/*
 * Handles a drop by accepting only file lists as a copy, passing each file in list order to the
 * dialog's openFile, and telling the drag source whether it worked.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Adds the files dropped on a {@link MediaPreviewDialog} to its document. */
public class DropTargetHandler extends DropTarget {

	private static final long serialVersionUID = 1L;

	private final transient MediaPreviewDialog dialog;

	public DropTargetHandler(MediaPreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		// The drop must be accepted before its transfer data can be read.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (File file : files) {
				dialog.openFile(file);
			}
			event.dropComplete(true);
		} catch (Exception e) {
			// A failure part way through leaves the files already opened in place, yet reports the
			// whole drop as failed.
			Log.logger.error(Log.describe(e));
			event.dropComplete(false);
		}
	}
}
