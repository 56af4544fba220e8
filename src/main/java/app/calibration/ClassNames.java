package app.calibration;

/** The lens model of a camera. */
public enum ClassNames {
    /**
     * Selects the fisheye undistortion in ImageUtils; a null type takes the standard one.
     */
    FISHEYE
}
