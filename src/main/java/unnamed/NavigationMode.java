package unnamed;

/**
 * How the camera of a 3D view moves: flying freely or walking on the surfaces of the scene.
 */
public enum NavigationMode {
    /** the camera moves freely */
    FLY,
    /** the camera keeps to the ground, at eye height */
    WALK
}
