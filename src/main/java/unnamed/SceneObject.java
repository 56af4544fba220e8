package unnamed;

/**
 * An object that has a place in the scene and a name the program shows for it.
 */
public interface SceneObject {

    /**
     * @return the name of the object
     */
    String getViewName();
}
