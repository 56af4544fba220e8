package unnamed;

import java.util.List;

/**
 * The info tree table of the session's window ({@link MainWindow4}): the workspace's item tree.
 */
public class InfoTable extends ModelTreeTable {

    private static final long serialVersionUID = 1L;

    /**
     * @see ModelTreeTable#ModelTreeTable(Object, ColumnSpec, String[], PropertyMap, boolean, int, PropertyMap,
     *      PropertyMap, List, PropertyMap)
     */
    public InfoTable(ItemTreeModel model, ColumnSpec spec, String[] columns, PropertyMap config, boolean editable, int rows,
            PropertyMap columnOptions, PropertyMap columnSettings, List<?> entries, PropertyMap details) {
        // All arguments are passed on unchanged and must stay in the order of the ModelTreeTable
        // constructor.
        super(model, spec, columns, config, editable, rows, columnOptions, columnSettings, entries, details);
    }
}
