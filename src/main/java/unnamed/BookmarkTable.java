package unnamed;

import java.util.List;

/**
 * The bookmark tree table of the session's window ({@link MainWindow4}): the workspace's camera sequences.
 */
public class BookmarkTable extends ModelTreeTable implements PositionListener {

    private static final long serialVersionUID = 1L;

    /**
     * @see ModelTreeTable#ModelTreeTable(Object, ColumnSpec, String[], PropertyMap, boolean, int, PropertyMap,
     *      PropertyMap, List, PropertyMap)
     */
    public BookmarkTable(Object model, ColumnSpec spec, String[] columns, PropertyMap config, boolean editable, int rows,
            PropertyMap columnOptions, PropertyMap columnSettings, List<?> entries, PropertyMap details) {
        super(model, spec, columns, config, editable, rows, columnOptions, columnSettings, entries, details);
    }

    // ---- told by its model of the changes: the table shows the model again ----

    @Override
    public void notifyChanged(EventPayload payload) {
        // Events may come from other threads, so the reload is posted to the Swing event thread;
        // every kind of change reloads the whole table.
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    @Override
    public void notifyAdded(EventPayload payload) {
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    @Override
    public void notifyRemoved(EventPayload payload) {
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    @Override
    public void notifyMoved(EventPayload payload) {
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    @Override
    public void notifyStyled(EventPayload payload) {
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    @Override
    public void onPositionChanged(EventPayload payload) {
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    /**
     * Copy-on-write, so reading the list while an entry is added does not throw.
     */
    private final List<SelectableEntry> bookmarks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Bookmarks an entry (once). */
    public void add(MainWindow4 window, SelectableEntry entry) {
        // Null and already bookmarked entries are ignored; unlike the model events, this reload
        // runs on the caller's thread.
        if (entry != null && !bookmarks.contains(entry)) {
            bookmarks.add(entry);
            reload();
        }
    }
}
