package unnamed;

/** What a command attached to a node of an imported model asks for. */
public enum NodeKind {
    /** The node is an assembly of parts. */
    ASSEMBLY,
    /** Set a metadata entry of the node (its arguments: the key, then the value). */
    ADD_META_IMPORT
}
