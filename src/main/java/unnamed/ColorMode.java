package unnamed;

/** How a tree of nodes is walked (an index's octree, the nodes a view draws). */
public enum ColorMode {
    /**
     * Anything stored by name depends on these constant names staying as they are.
     */
    DEFAULT, BREADTH_FIRST, DEPTH_FIRST
}
