package unnamed;

import java.util.List;

/**
 * The recent tree table of the session's window ({@link MainWindow4}): the attributes tree the workspace holds.
 */
public class AttributeTreeTable extends ModelTreeTable {

    private static final long serialVersionUID = 1L;

    /**
     * @see ModelTreeTable#ModelTreeTable(Object, ColumnSpec, String[], PropertyMap, boolean, int, PropertyMap,
     *      PropertyMap, List, PropertyMap)
     */
    public AttributeTreeTable(TreeModelHolder model, ColumnSpec spec, String[] columns, PropertyMap config, boolean editable, int rows,
            PropertyMap columnOptions, PropertyMap columnSettings, List<?> entries, PropertyMap details) {
        super(model, spec, columns, config, editable, rows, columnOptions, columnSettings, entries, details);
    }

    /**
     * Most recent first, and a node appears at most once. Copy-on-write lets readers walk the list
     * while a node is added.
     */
    private final List<NodeData> recent = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Puts a node first among the recent ones. */
    public void add(MainWindow4 window, NodeData node) {
        if (node != null) {
            // Removed first, so adding a node already listed moves it to the front instead of
            // listing it twice. Removal matches by equals.
            recent.remove(node);
            recent.add(0, node);
            reload();
        }
    }
}
