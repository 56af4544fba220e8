package unnamed;

/**
 * What a paint pass of the timeline chart found under the point tested: the node whose box holds it.
 */
public class HitTarget {

    /**
     * Null until it is set; it is public so that the paint pass can write it directly.
     */
    public NodeData node;
}
