package app.calibration;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/** Converts images between Java ({@link BufferedImage}) and OpenCV ({@link Mat}, BGR or grey bytes). */
public final class MatConverter {

    private MatConverter() {
    }

    /** @return the image as an 8-bit BGR matrix */
    public static Mat toMat(BufferedImage image) {
        BufferedImage bgr = image;
        // Any other type is redrawn into a BGR buffer so its bytes match the CV_8UC3 layout.
        if (image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
            bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            bgr.getGraphics().drawImage(image, 0, 0, null);
        }
        Mat mat = new Mat(bgr.getHeight(), bgr.getWidth(), CvType.CV_8UC3);
        // Raster bytes run row by row, three per pixel in B, G, R order, as CV_8UC3 expects.
        mat.put(0, 0, ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData());
        return mat;
    }

    /** @return an 8-bit grey, BGR or BGRA matrix as an image */
    public static BufferedImage toImage(Mat mat) {
        int channels = mat.channels();
        // Any channel count other than 1 or 3 is taken as four.
        int type = channels == 1 ? BufferedImage.TYPE_BYTE_GRAY
                : channels == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR;
        BufferedImage image = new BufferedImage(mat.cols(), mat.rows(), type);
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        mat.get(0, 0, data);
        // OpenCV stores B, G, R, A; TYPE_4BYTE_ABGR wants A, B, G, R, so each pixel's bytes are
        // rotated.
        if (channels == 4) {
            for (int i = 0; i < data.length; i += 4) {
                byte b = data[i];
                byte g = data[i + 1];
                byte r = data[i + 2];
                byte a = data[i + 3];
                data[i] = a;
                data[i + 1] = b;
                data[i + 2] = g;
                data[i + 3] = r;
            }
        }
        return image;
    }
}
