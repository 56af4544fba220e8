package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * What is dragged from the program's trees: a {@link DataItem}, carried under {@link #FLAVOR}.
 */
public class NodeValue implements Transferable {

    /** the flavour under which a node value is transferred (inside this program) */
    public static final DataFlavor FLAVOR = new DataFlavor(NodeValue.class, "Node value");

    private final DataItem item;

    public NodeValue(DataItem item) {
        this.item = item;
    }

    /**
     * @return true when the value carries an item
     */
    public boolean isValid() {
        // A value made with a null item can still be dragged, so receivers check this before using
        // it.
        return item != null;
    }

    /**
     * @return the dragged item, or null
     */
    public DataItem getItem() {
        return item;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A fresh array on each call, so changes a caller makes to it touch no one else.
        return new DataFlavor[] { FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // The transfer data is this value, not the item; receivers call getItem on what they get
        // back.
        return this;
    }
}
