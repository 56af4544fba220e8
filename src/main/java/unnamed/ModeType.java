package unnamed;

/**
 * How a camera sequence moves the camera: it stays at the sequence's origin, or it plays the keyframes (the
 * program's own French names).
 */
public enum ModeType {
    /** The camera stays at the origin. */
    Camera_Fixe,
    /** The camera plays the keyframes of the sequence. */
    Sequenceur_Camera
}
