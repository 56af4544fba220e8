package unnamed;

/** How far a search of a {@link TreeNode2} goes: its direct children, or the whole tree depth first. */
public enum TraversalMode {
    /**
     * CHILD_DIRECT looks at a node and its children only; DFS goes down every level.
     */
    CHILD_DIRECT,
    DFS
}
