package unnamed;

/**
 * What is selected in a view's editor: a node.
 */
public class Selection2 {

    /**
     * Fixed at construction: a new selection means a new object.
     */
    private final Model node;

    public Selection2(Model node) {
        this.node = node;
    }

    /**
     * @return the selected node, or null
     */
    public Model getNode() {
        return node;
    }
}
