package unnamed;

import geometry.Point3;

/**
 * A node of the 3D scene with the origin of its own coordinate frame.
 */
public interface SceneNode {

    /**
     * @return the origin of the node's frame in world coordinates
     */
    Point3 getOrigin();

    /** @return the document the node was loaded from, or null */
    default Object getDocument() {
        // Nodes not loaded from a document need not override this.
        return null;
    }
}
