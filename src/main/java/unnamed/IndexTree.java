package unnamed;

/** The octree of a point-cloud index: its root covers the cube of the cloud. */
public class IndexTree {

    private final IndexNode root;

    /** @param cube the cube holding the cloud */
    public IndexTree(AuxiliaryData cube, ScanOptions options) {
        geometry.Vector3 c = cube.getBounds();
        // The bounds vector is taken as the centre, and the half size comes from the x extent
        // alone.
        root = new IndexNode(null, 0, c.x, c.y, c.z, cube.getSizeX() / 2, options.nodeCapacity, options.maxLevel,
                options.outputDir);
    }

    public IndexNode getRoot() {
        return root;
    }
}
