package unnamed;

import geometry.Point3;

import java.util.List;

/**
 * A triangle mesh of a scene shape: its vertices, its normals and its faces in named groups, with the box that
 * bounds it ({@link #update()}).
 */
public class ShapeHandle {

    public Point3[] vertices;
    public e.Matrix3[] normals;
    public List<FaceGroup> faceGroups;
    /** the corners of the bounding box, set by {@link #update()} */
    public Point3 min;
    public Point3 max;

    /**
     * @param name the shape's name (null: none)
     */
    public ShapeHandle(String name) {
    }

    /** Moves the mesh by {@code transform}: its vertices, and its normals turned by its rotation. */
    public void applyTransform(org.jogamp.vecmath.Matrix4d transform) {
        if (vertices != null) {
            for (Point3 v : vertices) {
                transform.transform(v);
            }
        }
        if (normals != null) {
            for (e.Matrix3 n : normals) {
                // Renormalized after the transform, so a scale in it leaves the normals of unit
                // length.
                transform.transform(n);
                n.normalize();
            }
        }
        // The box is recomputed because the vertices moved.
        update();
    }

    /** Recomputes the bounding box after the vertices changed. */
    public void update() {
        // No vertices or an empty array leave min and max null.
        min = null;
        max = null;
        if (vertices == null) {
            return;
        }
        for (Point3 v : vertices) {
            if (min == null) {
                // The first vertex is copied, so the box never shares a point with the mesh.
                min = new Point3(v);
                max = new Point3(v);
            } else {
                min.set(Math.min(min.x, v.x), Math.min(min.y, v.y), Math.min(min.z, v.z));
                max.set(Math.max(max.x, v.x), Math.max(max.y, v.y), Math.max(max.z, v.z));
            }
        }
    }

    /** Keeps the frame the mesh is placed by (its vertices stay in the item's own frame). */
    public void setFrame(org.jogamp.vecmath.Matrix4d frame) {
    }
}
