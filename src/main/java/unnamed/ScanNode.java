package unnamed;

/**
 * The node of a package that holds its scans: the root of the objects an item table lists.
 */
public class ScanNode {

    /**
     * The package is not kept; the node holds no state.
     */
    public ScanNode(PackageBase pkg) {
    }
}
