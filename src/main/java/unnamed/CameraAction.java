package unnamed;

/**
 * What a drag in a view does to its camera.
 */
public enum CameraAction {
    /** the drag moves the camera itself */
    CHANGE_CAMERA_POSITION,
    /** the drag turns the camera around its target */
    CHANGE_CAMERA_ORIENTATION
}
