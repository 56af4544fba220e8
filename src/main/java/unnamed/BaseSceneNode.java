package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a model's scene read from a file (a shape, a transform): it makes the object it stands for. */
public class BaseSceneNode {

    /**
     * Kept as given; the constructor does not check it for null.
     */
    protected String nodeName;
    /** The node's pose. */
    protected geometry.Account transform = new geometry.Account();
    /** The attributes read with the node. */
    protected PropertyMap attributes = new PropertyMap();
    /** The nodes read below this one. */
    protected List<BaseSceneNode> children = new ArrayList<>();

    public BaseSceneNode(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getName() {
        return nodeName;
    }

    /**
     * @return the object the node stands for (an {@link ActiveState}, or a {@link DeviceInfo} for a region), in
     *         {@code context} and {@code pkg}; completed when {@code finish}
     */
    protected Object createState(boolean b, AppContext7 context, PackageBase pkg, boolean finish, boolean b3) {
        // Here the node always makes an ActiveState named after itself, with this node as its
        // source. It is finished only when finish is true, so with false the caller has to finish
        // it.
        ActiveState state = new ActiveState(context, pkg);
        state.setName(nodeName, false);
        state.setSource(this);
        if (finish) {
            state.finish();
        }
        return state;
    }
}
