package unnamed;

import geometry.Ray3;

/** A node of the scene with a placement. */
public interface TransformNode {

    /**
     * @param inverse whether the inverse is wanted
     * @return the node's transform to the world
     */
    Ray3 getTransform(boolean inverse);

    default Ray3 getWorldTransform(boolean inverse) {
        return getTransform(inverse);
    }
}
