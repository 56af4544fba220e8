package unnamed;

import java.util.List;

/**
 * The item table of the item table window ({@link MainFrame2}): the tree table of the entries, for a document
 * controller and the package whose items it lists.
 */
public class ItemTable2 extends EntryTreeTable {

    private static final long serialVersionUID = 1L;

    /** @param controller the controller of the window (it is given the table, {@link DocumentController#setTable}) */
    public ItemTable2(DocumentController controller, ColumnSpec spec, PropertyMap settings, boolean editable,
            int initialRows, PropertyMap columnOptions, PropertyMap columnSettings, List<?> originalNames,
            PropertyMap groups) {
        // Every argument but the controller is handed to EntryTreeTable unchanged, in the same
        // order; the first is given as null.
        super(null, spec, settings, editable, initialRows, columnOptions, columnSettings, originalNames, groups);
    }

    /** @param source the package whose items the table lists */
    public void setItemSource(PackageBase source) {
        // Repaints the whole table so its rows are drawn again.
        repaint();
    }
}
