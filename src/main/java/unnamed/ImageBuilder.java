/*
 * Makes an image that is one colour all over: the base factory builds the matrix at the given size
 * and colour space, and this class fills it. The second constructor takes its size and colour
 * space from another factory.
 */
package unnamed;

import org.opencv.core.Mat;
import org.opencv.core.Scalar;

/** Builds an image of one solid colour. */
public class ImageBuilder extends BaseImageFactory {

    final Services.Color3f color;

    public ImageBuilder(int width, int height, ColorSpace colorSpace, Services.Color3f color) {
        super(width, height, colorSpace);
        this.color = color;
    }

    public ImageBuilder(BaseImageFactory source, Services.Color3f color) {
        this(source.width, source.height, source.colorSpace, color);
    }

    @Override
    public Mat toMat() {
        Mat mat = super.toMat();
        mat.setTo(toScalar(color));
        return mat;
    }

    static Scalar toScalar(Services.Color3f color) {
        // Each colour component from 0 to 1 is scaled to 0 to 255, in the order z, y, x. For
        // example, x = 1, y = 0.5, z = 0 gives (0, 127.5, 255).
        return new Scalar(color.z * 255, color.y * 255, color.x * 255);
    }
}
