package unnamed;

/**
 * What an item is added to the 3D scene for: the view being built. Items that draw the same in every view ignore it.
 */
public class SceneContext {

    private final String viewKey;

    public SceneContext(String viewKey) {
        this.viewKey = viewKey;
    }

    /** @return the key of the view the scene is built for */
    public String getViewKey() {
        return viewKey;
    }
}
