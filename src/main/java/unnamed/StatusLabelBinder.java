package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Lets a file or folder be dropped on a component: the path of what was dropped (the first file, or the text)
 * is handed on.
 */
public class StatusLabelBinder extends TransferHandler {

    private static final long serialVersionUID = 1L;

    private final transient Consumer<String> target;

    /**
     * @param component the component that takes drops
     * @param target    given the path of what is dropped
     */
    public StatusLabelBinder(JComponent component, Consumer<String> target) {
        this.target = target;
        component.setTransferHandler(this);
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            Transferable data = support.getTransferable();
            String path;
            if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<?> files = (List<?>) data.getTransferData(DataFlavor.javaFileListFlavor);
                if (files.isEmpty()) {
                    return false;
                }
                path = ((File) files.get(0)).getAbsolutePath();
            } else {
                path = ((String) data.getTransferData(DataFlavor.stringFlavor)).trim();
            }
            target.accept(path);
            return true;
        } catch (Exception e) {
            Log.logger.warn(Log.stackTrace(e));
            return false;
        }
    }
}
