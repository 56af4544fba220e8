package app.calibration;

/** The kind of image features matched between frames. */
public enum PatchCategory {
    /**
     * The only kind: every category gets SIFT features and brute-force matching.
     */
    SIFT
}
