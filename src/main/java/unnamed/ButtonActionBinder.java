package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Lets files be dropped on a button: the files dropped are handed to an action.
 */
public class ButtonActionBinder extends TransferHandler {

    private static final long serialVersionUID = 1L;

    private final transient Consumer<File[]> action;

    /**
     * @param target the component files are dropped on
     * @param action given the files dropped
     */
    public ButtonActionBinder(JComponent target, Consumer<File[]> action) {
        this.action = action;
        // Registers itself, replacing any transfer handler the component had.
        target.setTransferHandler(this);
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Only lists of files are accepted; other drags are refused.
        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // Entries that are not files are dropped, so the action may get an empty array.
            action.accept(files.stream().filter(File.class::isInstance).map(File.class::cast).toArray(File[]::new));
            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            Log.logger.warn("Files could not be dropped: " + e.getMessage());
            return false;
        }
    }
}
