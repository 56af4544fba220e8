package unnamed;

import java.util.EventListener;

/**
 * Told of the changes of a scene object tree ({@link TreeModel}).
 */
public interface TreeListener extends EventListener {

    /**
     * Every kind of change has its own method, and all receive a NodeEvent.
     */
    void onTreeUpdate(NodeEvent e);

    void onTreeModelChange(NodeEvent e);

    void onAddNode(NodeEvent e);

    void onRemoveNode(NodeEvent e);

    void onDeleteNode(NodeEvent e);
}
