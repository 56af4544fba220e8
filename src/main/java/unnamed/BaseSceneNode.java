package unnamed;

/** A node of a model's scene read from a file (a shape, a transform): it makes the object it stands for. */
public class BaseSceneNode {

    protected String nodeName;

    public BaseSceneNode(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getName() {
        return nodeName;
    }

    /** @return the object the node stands for, in {@code context} and {@code pkg}; completed when {@code finish} */
    protected ActiveState createState(boolean b, AppContext7 context, PackageBase pkg, boolean finish, boolean b3) {
        ActiveState state = new ActiveState(context, pkg);
        state.setName(nodeName, false);
        state.setSource(this);
        if (finish) {
            state.finish();
        }
        return state;
    }
}
