/*
 * Tests fisheye alignment helpers: matching a photo against numbered calibration images with SIFT
 * features, fitting a RANSAC consensus over several poses, and measuring angle and translation
 * differences between poses. The pose helper builds synthetic poses so each expected number can be
 * worked out by hand.
 */
package app.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.jogamp.vecmath.AxisAngle4d;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.Point;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geometry.Transform;
import unnamed.Bootstrap;
import unnamed.ImageItem;

class FisheyeAlignerTest {

    /**
     * Runs once before any test in the class, ahead of the OpenCV calls below.
     */
    @BeforeAll
    static void loadOpenCv() {
        Bootstrap.init();
    }

    @Test
    void alignImagesStopsWhenItsPoseFileCantBeRead() {
        // the pose file's name is a hidden string, blank in this copy: the read fails and is logged
        FisheyeAligner.alignImages();
    }

    @Test
    void matchesAFrameAgainstCalibrationImages(@TempDir Path dir) {
        Mat scene = ImageFeaturesTest.scene(2);
        Mat warped = new Mat();
        // The second calibration image is the frame turned 3 degrees about the image centre (320,
        // 240), while the first shows a different scene, so image 2 is the expected match.
        Mat rotation = Imgproc.getRotationMatrix2D(new Point(320, 240), 3, 1.0);
        Imgproc.warpAffine(scene, warped, rotation, scene.size());
        Imgcodecs.imwrite(dir.resolve("cal1.jpg").toString(), ImageFeaturesTest.scene(3));
        Imgcodecs.imwrite(dir.resolve("cal2.jpg").toString(), warped);
        Imgcodecs.imwrite(dir.resolve("frame.jpg").toString(), scene);

        Mat k = new Mat(3, 3, CvType.CV_64F);
        // Focal length 500 and principal point (320, 240), used with four zero distortion
        // coefficients.
        k.put(0, 0, 500, 0, 320, 0, 500, 240, 0, 0, 1);
        CameraModel camera = new CameraModel(k, new MatOfFloat(0, 0, 0, 0), ClassNames.FISHEYE);
        ImageItem frame = ImageUtils.loadImage(dir, "frame.jpg", 1);
        Pose pose = ImageUtils.match(dir, "cal", new int[] {1, 2, 3}, ImageUtils.createDetector(PatchCategory.SIFT),
                ImageUtils.createMatcher(PatchCategory.SIFT), frame, camera, new float[] {1, 2});
        assertEquals(2, pose.getId());
        assertTrue(pose.isValid(5, -1), "score " + pose.getScore());
        assertFalse(pose.isValid(5, 1));
    }

    /**
     * Builds a pose turned by the given degrees about the z axis and shifted by x, tagged with id.
     */
    private static Pose pose(int id, double degrees, double x) {
        Transform t = new Transform();
        t.setRotation(new AxisAngle4d(0, 0, 1, Math.toRadians(degrees)));
        t.m03 = x;
        Pose pose = new Pose(t);
        pose.setId(id);
        return pose;
    }

    @Test
    void ransacKeepsThePosesThatAgreeAndMeasuresErrors() {
        List<Pose> poses = new ArrayList<>();
        // Poses 0 to 5 turn 10.0 to 10.5 degrees with x from 0 to 5; poses 6 and 7, at 40 and -20
        // degrees, are the outliers.
        for (int i = 0; i < 6; i++) {
            poses.add(pose(i, 10 + 0.1 * i, i));
        }
        poses.add(pose(6, 40, 0));
        poses.add(pose(7, -20, 0));
        Consensus consensus = ImageUtils.ransac(poses, 5);
        assertEquals(Set.of(0, 1, 2, 3, 4, 5), consensus.inliers);
        assertTrue(consensus.error < 0.6);
        // Poses 5, 6 and 7 (10.5, 40 and -20 degrees) do not agree with one another, so no inliers
        // remain.
        assertTrue(ImageUtils.ransac(poses.subList(5, 8), 5).inliers.isEmpty());

        // Pose 0 at 10 degrees against pose 6 at 40 degrees gives 30; x of 0 against x of 5 gives
        // 5.
        assertEquals(30, ImageUtils.angleError(poses.get(0).toTransform(), poses.get(6).toTransform()), 1e-9);
        assertEquals(5, ImageUtils.translationError(poses.get(0).toTransform(), poses.get(5).toTransform()), 1e-9);
        int[] pair = ImageUtils.selectPair(poses.subList(0, 6));
        assertEquals(0, pair[0]);
        assertEquals(5, pair[1]);
    }
}
