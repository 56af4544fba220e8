package unnamed;

/**
 * An object of the scene that a tool or a context menu can be aimed at (a table row's object, a picked object).
 */
public interface Target extends SceneObject {
}
