package unnamed;

/**
 * The root of the tree an item table shows: the scan node of the package, once it is known.
 */
public class RootNode {

    private volatile ScanNode scanNode;

    public ScanNode getScanNode() {
        return scanNode;
    }

    public void setScanNode(ScanNode scanNode) {
        this.scanNode = scanNode;
    }
}
