package unnamed;

/**
 * The root of the tree an item table shows: the scan node of the package, once it is known.
 */
public class RootNode {

    /**
     * The given node is not stored by this class.
     */
    public void setScanNode(ScanNode scanNode) {
    }
}
