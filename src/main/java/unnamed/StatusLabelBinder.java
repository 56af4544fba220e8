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

    /**
     * Transient, so the target is not serialised with the handler.
     */
    private final transient Consumer<String> target;

    /**
     * @param component the component that takes drops
     * @param target    given the path of what is dropped
     */
    public StatusLabelBinder(JComponent component, Consumer<String> target) {
        this.target = target;
        // Installs itself on the component, replacing any transfer handler the component had.
        component.setTransferHandler(this);
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Accepts both file lists and plain text; text is taken as a path.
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
            // A file list takes precedence over text when both are offered. Only the first file is
            // handed on, and the rest are dropped.
            if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<?> files = (List<?>) data.getTransferData(DataFlavor.javaFileListFlavor);
                // An empty list imports nothing.
                if (files.isEmpty()) {
                    return false;
                }
                path = ((File) files.get(0)).getAbsolutePath();
            } else {
                // The text is only trimmed; it is not checked to be an existing path.
                path = ((String) data.getTransferData(DataFlavor.stringFlavor)).trim();
            }
            target.accept(path);
            return true;
        } catch (Exception e) {
            Log.logger.warn(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Lets files be dropped on a component that shows a hint label: the files dropped are handed on.
     *
     * @param component the component that takes drops
     * @param label the hint shown on the component
     * @param show whether the label is added to the component
     * @param files given the files dropped
     */
    public StatusLabelBinder(JComponent component, javax.swing.JLabel label, boolean show,
            Consumer<java.io.File[]> files) {
        // Each drop hands on an array holding exactly one file, built from the path.
        this(component, path -> files.accept(new java.io.File[] {new java.io.File(path)}));
        // The label is added only when asked for and when one is given.
        if (show && label != null) {
            component.add(label);
        }
    }
}
