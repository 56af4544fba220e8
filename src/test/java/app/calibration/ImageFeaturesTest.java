/*
 * Tests ImageFeatures end to end. Keypoints are detected on a seeded synthetic scene, then written
 * to temporary files and read back through the caching constructor. The seeded scene keeps
 * keypoint counts repeatable from run to run. OpenCV's native library is loaded once, before any
 * test builds a Mat.
 */
package app.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import unnamed.Bootstrap;

class ImageFeaturesTest {

    /** @return a 640×480 grey scene of random filled shapes, the same for the same seed */
    static Mat scene(long seed) {
        // The fixed seed gives the same positions, sizes and colours each run, so the detector
        // finds the same keypoints.
        Random random = new Random(seed);
        // 480 rows by 640 columns, three 8-bit channels, filled mid-grey so every shape edge has
        // contrast against it.
        Mat image = new Mat(480, 640, CvType.CV_8UC3, new Scalar(128, 128, 128));
        for (int i = 0; i < 120; i++) {
            Point p = new Point(random.nextInt(640), random.nextInt(480));
            Scalar color = new Scalar(random.nextInt(256), random.nextInt(256), random.nextInt(256));
            if (random.nextBoolean()) {
                // Thickness -1 fills the circle; radii run from 5 to 29 pixels.
                Imgproc.circle(image, p, 5 + random.nextInt(25), color, -1);
            } else {
                // Sides run from 10 to 49 pixels; a rectangle starting near the border runs past
                // the edge and only the part inside the image is drawn.
                Imgproc.rectangle(image, p, new Point(p.x + 10 + random.nextInt(40), p.y + 10 + random.nextInt(40)), color, -1);
            }
        }
        return image;
    }

    @BeforeAll
    static void loadOpenCv() {
        // Must run before any Mat is created, which is why it sits in a static BeforeAll method.
        Bootstrap.init();
    }

    @Test
    void detectsFeaturesAndReadsThemBackFromTheCacheFiles(@TempDir Path dir) {
        ImageFeatures features = new ImageFeatures();
        // A target width of 320 halves the 640-wide scene; the aspect ratio holds, so the height
        // becomes 240, as the area check at the end confirms.
        features.detect(scene(1), ImageUtils.createDetector(PatchCategory.SIFT), 320);
        assertEquals(320, features.image.cols());
        int count = features.keypoints.rows();
        assertTrue(count > 20, "keypoints " + count);
        // One descriptor row per keypoint.
        assertEquals(count, features.descriptors.rows());

        // the cache file names are hidden strings (blank in this copy): the files are named here
        Path kp = dir.resolve("kp.txt");
        Path desc = dir.resolve("desc.tiff");
        Path im = dir.resolve("im.png");
        ImageUtils.writeKeyPoints(kp.toString(), features.keypoints);
        Imgcodecs.imwrite(desc.toString(), features.descriptors);
        Imgcodecs.imwrite(im.toString(), features.image);

        // The frame index is passed through unchanged and read back as 7.
        ImageFeatures cached = new ImageFeatures(7, kp, desc, im);
        assertEquals(7, cached.frameIndex);
        assertEquals(count, cached.keypoints.rows());
        // Comparing the first keypoint's position shows that the text file keeps both the
        // coordinates and the order.
        assertEquals(features.keypoints.toArray()[0].pt, cached.keypoints.toArray()[0].pt);
        assertEquals(count, cached.descriptors.rows());
        assertEquals(features.image.size(), cached.image.size());
        assertEquals(320 * 240, cached.area());
    }
}
