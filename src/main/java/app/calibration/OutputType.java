package app.calibration;

/** What the stitching tool writes: passed to it by its lower-case name. */
public enum OutputType {
    /** A folder of stitched images. */
    FOLDER,
    /** A folder of stitched images at UHD size. */
    STITCHED_UHD_FOLDER,
    /** One stitched image file. */
    SINGLE_IMAGE
}
