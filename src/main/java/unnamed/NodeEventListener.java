/*
 * Declares twenty callbacks, one for each kind of change to a node of the scene's tree, and an
 * implementing listener must supply them all. Each callback gets a NodeEvent, which gives the node
 * through getNode() and holds the named values set on it.
 */
package unnamed;

/**
 * Told about the changes of the nodes of the scene's tree.
 */
public interface NodeEventListener {
    void nodeAdded(NodeEvent evt);
    void nodeInserted(NodeEvent evt);
    void nodeRemoved(NodeEvent evt);
    void nodeDeleted(NodeEvent evt);
    void nodeReplaced(NodeEvent evt);
    void nodeMoved(NodeEvent evt);
    void nodeRenamed(NodeEvent evt);
    void nodeSelected(NodeEvent evt);
    void nodeDeselected(NodeEvent evt);
    void nodeExpanded(NodeEvent evt);
    void nodeCollapsed(NodeEvent evt);
    void nodeOpened(NodeEvent evt);
    void nodeClosed(NodeEvent evt);
    void nodeChanged(NodeEvent evt);
    void nodeCreated(NodeEvent evt);
    void nodeLoaded(NodeEvent evt);
    void nodeSaved(NodeEvent evt);
    void nodeShown(NodeEvent evt);
    void nodeHidden(NodeEvent evt);
    void nodeRefreshed(NodeEvent evt);
}
