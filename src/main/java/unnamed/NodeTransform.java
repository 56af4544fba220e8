package unnamed;

import org.jogamp.java3d.BranchGroup;

/** The branch a scene node is drawn by in a view ({@link TransformFactory#create(PageNode, Canvas)}). */
public class NodeTransform {

    /**
     * Set once in the constructor and read directly by callers.
     */
    public final BranchGroup branchGroup;

    public NodeTransform(BranchGroup branchGroup) {
        this.branchGroup = branchGroup;
    }
}
