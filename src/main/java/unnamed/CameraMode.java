package unnamed;

/**
 * How the 3D view camera moves: looking at a target, orbiting it, walking, or not moving at all (NOP).
 */
public enum CameraMode {
    LOOKAT,
    ORBIT,
    WALK,
    /**
     * NOP: drags leave the camera where it is.
     */
    NOP
}
