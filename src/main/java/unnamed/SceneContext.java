package unnamed;

/**
 * What an item is added to the 3D scene for: the view being built. Items that draw the same in every view ignore it.
 */
public class SceneContext {
}
