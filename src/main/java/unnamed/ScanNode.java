package unnamed;

/**
 * The node of a package that holds its scans: the root of the objects an item table lists.
 */
public class ScanNode {

    private final PackageBase pkg;

    public ScanNode(PackageBase pkg) {
        this.pkg = pkg;
    }

    /** @return the tree of the package's nodes (none without a package) */
    public ClassLoaderRef getRef() {
        return pkg == null ? null : pkg.getRef();
    }
}
