package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A node of a package's tree with the nodes below it, as visited to sum up what they hold.
 */
public class NodeLayer {

    private final ClassLoaderRef node;
    private final List<NodeLayer> children = new ArrayList<>();

    public NodeLayer(ClassLoaderRef node) {
        this.node = node;
        // A null node gives a layer with no children. The whole subtree is built once here, so
        // later changes to the package tree do not show.
        if (node != null) {
            for (ClassLoaderRef child : node.getNodes()) {
                children.add(new NodeLayer(child));
            }
        }
    }

    public ClassLoaderRef getNode() {
        return node;
    }

    /**
     * Visits the nodes below this one, depth first.
     *
     * @param visitor     told of each node
     * @param includeSelf whether this node is visited too
     */
    public void visit(Consumer<? super NodeLayer> visitor, boolean includeSelf) {
        // Pre-order: a node is visited before the nodes below it. Children always include
        // themselves, so only the top node can be left out.
        if (includeSelf) {
            visitor.accept(this);
        }
        for (NodeLayer child : children) {
            child.visit(visitor, true);
        }
    }

    /**
     * Copy-on-write: hosts can be added or cleared while another thread iterates over them, with
     * no ConcurrentModificationException.
     */
    private final List<ActionHost> hosts = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Adds a host drawn with the layer.
     *
     * @param refresh unused: the layer is drawn with its hosts on the next frame
     */
    public void addHost(ActionHost host, boolean refresh) {
        hosts.add(host);
    }

    /** Takes the layer's hosts away. */
    public void clear() {
        hosts.clear();
    }
}
