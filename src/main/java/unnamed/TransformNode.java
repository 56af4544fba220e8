package unnamed;

import geometry.Ray3;

/** A node of the scene with a placement. */
public interface TransformNode {

    /**
     * @param inverse whether the inverse is wanted
     * @return the node's transform to the world
     */
    Ray3 getTransform(boolean inverse);

    /**
     * Unless overridden, the world transform is the node's own transform.
     */
    default Ray3 getWorldTransform(boolean inverse) {
        return getTransform(inverse);
    }

    /** @return where the node's transform takes the origin */
    default geometry.Point3 getOrigin() {
        Ray3 t = getTransform(false);
        // A null transform gives a new Point3. Otherwise the translation column (m03, m13, m23) is
        // where the origin lands.
        return t == null ? new geometry.Point3() : new geometry.Point3(t.m03, t.m13, t.m23);
    }
}
