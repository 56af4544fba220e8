package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * A part of a {@link Manipulator} drawn in the 3D views (an arrow, a ring): it gives the group that shows it in a view.
 */
public interface Shape {

    /**
     * @param view the view the shape is shown in
     * @return the group that shows the shape there, or null when it shows nothing there
     */
    BranchGroup getSceneGroup(BaseView view);
}
