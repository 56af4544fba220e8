package unnamed;

import org.opencv.core.CvType;

/** The pixel layouts of built images, each with its OpenCV matrix type. */
public enum ColorSpace {
    /** three 8-bit channels, stored blue, green, red as OpenCV does */
    RGB(CvType.CV_8UC3);

    /**
     * Fixed for each constant. CV_8UC3 means three unsigned 8-bit channels per pixel.
     */
    public final int cvType;

    ColorSpace(int cvType) {
        this.cvType = cvType;
    }
}
