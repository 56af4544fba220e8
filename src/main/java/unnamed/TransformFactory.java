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
        return new NodeTransform(node.createBranch(canvas));
    }

    public static TransformGroup create(org.jogamp.vecmath.Matrix4d pose, boolean writable) {
        TransformGroup group = new TransformGroup(new Transform3D(pose));
        if (writable) {
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        }
        return group;
    }
}
