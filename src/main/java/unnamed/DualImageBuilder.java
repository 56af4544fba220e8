package unnamed;

import org.opencv.core.Mat;

/** Builds an image of two colours: the first on its left half, the second on its right half. */
public class DualImageBuilder extends ImageBuilder {

    private final Services.Color3f secondColor;

    public DualImageBuilder(int width, int height, ColorSpace colorSpace, Services.Color3f color, Services.Color3f secondColor) {
        super(width, height, colorSpace, color);
        this.secondColor = secondColor;
    }

    @Override
    public Mat toMat() {
        Mat mat = super.toMat();
        // The end index is exclusive. With width 5, columns 2 to 4 get the second colour, so the
        // odd middle column goes right.
        mat.colRange(width / 2, width).setTo(toScalar(secondColor));
        return mat;
    }
}
