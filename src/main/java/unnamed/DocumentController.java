package unnamed;

/**
 * Makes an object of the project the active one: it is opened and shown in the views.
 */
public class DocumentController implements EventListener2 {

    /**
     * Makes the object the active one and opens it in the views.
     */
    public void activate(ActiveState state) {
        // A null state, or a state without a context, is ignored.
        if (state != null && state.getContext() != null) {
            state.getContext().open(state, null, false, GameOptions.useFlagV);
        }
    }

    // ---- the controller of the item table window (MainFrame2): its tree, table and lifecycle listeners ----

    private final java.util.List<LifecycleListener> lifecycleListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final RootNode rootNode = new RootNode();
    private ItemTable2 table;

    /**
     * @param context the front end the controller works in
     * @param listener told of the steps in the life of the document
     */
    public DocumentController(AppContext7 context, LifecycleListener listener) {
        // The context is not kept; only the listener is registered.
        addLifecycleListener(listener);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // Null and repeated listeners are skipped. The list is copy-on-write, so a listener can be
        // added while events are being sent.
        if (listener != null && !lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    /** @return the root of the tree the table shows */
    public RootNode getRootNode() {
        return rootNode;
    }

    /** The table shows the scans of the node; the listeners are told the document is loaded. */
    public void setScanNode(ScanNode scanNode) {
        // The node is set before the listeners hear of it, so they already see the new scan node.
        rootNode.setScanNode(scanNode);
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onLoaded(new LifecycleEvent(scanNode));
        }
    }

    public void setTable(ItemTable2 table) {
        this.table = table;
    }

    /** A change of the scene: the table is drawn again and the listeners are told the document was updated. */
    @Override
    public void onChangeEvent(ChangeEvent2 event) {
        // The table may not be set yet. In that case only the listeners are told.
        if (table != null) {
            table.repaint();
        }
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onUpdated(new LifecycleEvent(event));
        }
    }
}
