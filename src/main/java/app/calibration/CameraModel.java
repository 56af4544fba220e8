package app.calibration;

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

/** A camera's intrinsics: its 3×3 matrix, lens distortion coefficients and lens model. */
public class CameraModel {

    final Mat matrix;
    final MatOfFloat distortion;
    /**
     * ImageUtils.undistort uses the fisheye model for FISHEYE and the standard one otherwise.
     */
    final ClassNames type;

    public CameraModel(Mat matrix, MatOfFloat distortion, ClassNames type) {
        this.matrix = matrix;
        this.distortion = distortion;
        this.type = type;
    }
}
