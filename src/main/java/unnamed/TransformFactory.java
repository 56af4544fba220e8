package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Makes the Java3D groups that place a scene item's shapes by its pose.
 */
public final class TransformFactory {

    private TransformFactory() {
    }

    /**
     * @param pose     the pose the shapes are placed by
     * @param writable whether the group's transform may be changed while it is shown
     */
    /** @return the branch the page is drawn by in the canvas's scene */
    public static NodeTransform create(PageNode node, Canvas canvas) {
        // The page node builds the branch for this canvas; the result only wraps it.
        return new NodeTransform(node.createBranch(canvas));
    }

    public static TransformGroup create(org.jogamp.vecmath.Matrix4d pose, boolean writable) {
        TransformGroup group = new TransformGroup(new Transform3D(pose));
        if (writable) {
            // Java3D refuses transform changes on a live or compiled group unless this capability
            // is set, so leave writable false only for groups that never move.
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        }
        return group;
    }

    /**
     * The transform the points of an imported file are read with: lengths scaled to metres, then the coordinate
     * system of the file's format, brought into the model's.
     *
     * @param importable the file's format
     * @param file       the file
     * @param format     its coordinate format, or null
     * @param unitFactor the length of the file's unit in metres
     * @param model      the coordinate system of the model, or null
     */
    public static geometry.Ray3 create(ImportableFile importable, java.nio.file.Path file, ListItem format,
            double unitFactor, Config model) {
        geometry.Ray3 transform = new geometry.Ray3();
        transform.setIdentity();
        // Unit scale comes first: with 0.001 for millimetres, a coordinate of 1500 becomes 1.5.
        transform.setScale(unitFactor);
        // A null format, or one without a config, skips the file's coordinate step.
        Config source = format == null ? null : format.getConfig();
        if (source != null && source.getCoordinateTransform() != null) {
            // Multiplying on the left puts the file's system after the scaling.
            transform.mul(source.getCoordinateTransform(), transform);
        }
        // Without a model system, points stay in the file's system.
        if (model != null && model.getCoordinateTransform() != null) {
            // A new matrix is inverted, so the model's own transform is left as it is.
            org.jogamp.vecmath.Matrix4d inverse = new org.jogamp.vecmath.Matrix4d(model.getCoordinateTransform());
            // A singular model transform makes invert throw SingularMatrixException, which is not
            // caught here.
            inverse.invert();
            // The model's inverse goes last, after the scaling and the file's system.
            transform.mul(inverse, transform);
        }
        return transform;
    }
}
