package unnamed;

import java.util.List;

/**
 * The main tree table of the session's window ({@link MainWindow4}): the itinerary, with the column popup in its
 * header corner that shows and hides columns.
 */
public class ColumnPopupTable extends ModelTreeTable {

    private static final long serialVersionUID = 1L;

    /**
     * @see ModelTreeTable#ModelTreeTable(Object, ColumnSpec, String[], PropertyMap, boolean, int, PropertyMap,
     *      PropertyMap, List, PropertyMap)
     */
    public ColumnPopupTable(Object model, ColumnSpec spec, String[] columns, PropertyMap config, boolean editable, int rows,
            PropertyMap columnOptions, PropertyMap columnSettings, List<?> entries, PropertyMap details) {
        super(model, spec, columns, config, editable, rows, columnOptions, columnSettings, entries, details);
        // Shows the column-control button in the header corner, where the user shows and hides
        // columns.
        setColumnControlVisible(true);
    }
}
