package app.calibration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;
import org.opencv.imgproc.Imgproc;

import geometry.Transform;
import unnamed.AngleConverter;
import unnamed.AppContext2;
import unnamed.Bootstrap;
import unnamed.ImageFormat;
import unnamed.ImageItem;
import unnamed.Log;

/**
 * The calibration tools' image work (OpenCV): feature detection and matching, the pose of a frame against
 * calibration images, RANSAC over poses, pose errors, and the keypoint cache files.
 */
final class ImageUtils {

    /** Lowe's ratio: a match is kept when clearly better than the second best. */
    private static final double MATCH_RATIO = 0.75;
    /** Poses within this angle (degrees) of a RANSAC hypothesis agree with it. */
    private static final double AGREEMENT_DEGREES = 2.0;
    private static final int RANSAC_ROUNDS = 200;

    static {
        // Runs once, when the class is first used, before any method here.
        Bootstrap.init();
    }

    private ImageUtils() {
    }

    /** @return the folder the calibration sources are kept under */
    static String sourceRoot() {
        return AppContext2.getInstance().getDataDirectory().toString();
    }

    /** The obfuscation flag of the calibration classes: non-null, the value that takes the normal path. */
    static String getMarker() {
        return "";
    }

    static Feature2D createDetector(PatchCategory category) {
        // Every call returns a new SIFT detector.
        return SIFT.create();
    }

    static DescriptorMatcher createMatcher(PatchCategory category) {
        // A new brute-force matcher each call; it compares every descriptor pair.
        return DescriptorMatcher.create(DescriptorMatcher.BRUTEFORCE);
    }

    /** @return the frame image {@code name} of folder {@code dir}, read */
    static ImageItem loadImage(Path dir, String name, int frame) {
        ImageItem item = new ImageItem(dir.resolve(name));
        // A failed load still returns the item, with no image; match checks getImage before use.
        item.load(null, null, null);
        if (item.getImage() == null) {
            Log.logger.warn("Frame " + frame + " has no image: " + dir.resolve(name));
        }
        return item;
    }

    /** @return {@code image} scaled so that its longer side is {@code size} (the image itself when not above 0) */
    static Mat resize(Mat image, int size) {
        if (size <= 0) {
            return image;
        }
        // Scale comes from the longer side: 4000x3000 with size 1000 gives 0.25, so 1000x750.
        double scale = (double) size / Math.max(image.cols(), image.rows());
        Mat result = new Mat();
        // An empty Size tells OpenCV to use the scale factors; INTER_AREA averages pixels, which
        // suits shrinking.
        Imgproc.resize(image, result, new Size(), scale, scale, Imgproc.INTER_AREA);
        return result;
    }

    /**
     * Finds the pose of a frame against calibration images {@code calibDir/prefix<id>.jpg}: the frame, scaled down
     * by each factor in turn, is matched against each image, and the pose relative to the image with most matches
     * agreeing under RANSAC (the essential matrix of the undistorted points, its rotation and translation) is kept.
     *
     * @return the best pose found; its id is the calibration image, its score the agreeing matches (0: none)
     */
    static Pose match(Path calibDir, String prefix, int[] ids, Feature2D detector, DescriptorMatcher matcher,
            ImageItem frame, CameraModel camera, float[] resamplingFactors) {
        // Id -1 and score 0 stand for no match; any pose with a positive score replaces it.
        Pose best = new Pose(-1, 0, new Transform());
        if (frame.getImage() == null) {
            return best;
        }
        Mat frameMat = MatConverter.toMat(frame.getImage());
        for (float factor : resamplingFactors) {
            // Factor 2 on a frame 4000 pixels long gives a target of 2000 pixels.
            Mat scaled = resize(frameMat, (int) (Math.max(frameMat.cols(), frameMat.rows()) / factor));
            // Id -1 marks the frame; the factor maps its keypoints back to full-size pixels.
            ImageFeatures frameFeatures = new ImageFeatures(scaled, detector, -1, factor, null);
            for (int id : ids) {
                Path path = calibDir.resolve(prefix + id + "." + ImageFormat.JPG.extension());
                Mat calibration = org.opencv.imgcodecs.Imgcodecs.imread(path.toString());
                if (calibration.empty()) {
                    continue;
                }
                // Resized so its longer side equals the scaled frame's width; for 3000 against
                // 1500 the factor is 2, restoring full-size keypoints.
                ImageFeatures calibFeatures = new ImageFeatures(resize(calibration, scaled.cols()), detector, id,
                        (double) Math.max(calibration.cols(), calibration.rows()) / scaled.cols(), null);
                Pose pose = relativePose(frameFeatures, calibFeatures, matcher, camera, id);
                // Strictly greater: on a tie the earlier factor and id are kept.
                if (pose.getScore() > best.getScore()) {
                    best = pose;
                }
            }
        }
        return best;
    }

    private static Pose relativePose(ImageFeatures a, ImageFeatures b, DescriptorMatcher matcher, CameraModel camera,
            int id) {
        if (a.descriptors.empty() || b.descriptors.empty()) {
            return new Pose(id, 0, new Transform());
        }
        List<MatOfDMatch> knn = new ArrayList<>();
        // Two nearest neighbours per descriptor, so the ratio test can compare best and second
        // best.
        matcher.knnMatch(a.descriptors, b.descriptors, knn, 2);
        KeyPoint[] ka = a.keypoints.toArray();
        KeyPoint[] kb = b.keypoints.toArray();
        List<Point> pa = new ArrayList<>();
        List<Point> pb = new ArrayList<>();
        for (MatOfDMatch m : knn) {
            DMatch[] pair = m.toArray();
            // A descriptor with fewer than two neighbours is dropped.
            if (pair.length == 2 && pair[0].distance < MATCH_RATIO * pair[1].distance) {
                // Points go back to full-resolution pixels, the scale the camera matrix describes.
                pa.add(scaled(ka[pair[0].queryIdx].pt, a.scaleFactor));
                pb.add(scaled(kb[pair[0].trainIdx].pt, b.scaleFactor));
            }
        }
        // The essential matrix needs at least five point pairs.
        if (pa.size() < 5) {
            return new Pose(id, 0, new Transform());
        }
        Mat ua = undistort(pa, camera);
        Mat ub = undistort(pb, camera);
        Mat inliers = new Mat();
        // RANSAC at 0.999 confidence with a 1-pixel threshold and at most 1000 iterations; inliers
        // marks the agreeing pairs.
        Mat essential = Calib3d.findEssentialMat(ua, ub, camera.matrix, Calib3d.RANSAC, 0.999, 1.0, 1000, inliers);
        // Several solutions come stacked as extra rows; only a single 3x3 answer is used.
        if (essential.rows() != 3 || essential.cols() != 3) {
            return new Pose(id, 0, new Transform());
        }
        // Counted before recoverPose, which narrows the mask further to points in front of both
        // cameras.
        int agreeing = Core.countNonZero(inliers);
        Mat r = new Mat();
        Mat t = new Mat();
        Calib3d.recoverPose(essential, ua, ub, camera.matrix, r, t, inliers);
        double[] m = new double[16];
        // Row-major 4x4: rotation fills the top-left 3x3, translation goes to m[3], m[7] and
        // m[11].
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[4 * row + col] = r.get(row, col)[0];
            }
            // The translation recovered from an essential matrix has unit length; its true scale
            // is unknown.
            m[4 * row + 3] = t.get(row, 0)[0];
        }
        // Bottom row 0 0 0 1 makes the matrix a rigid transform.
        m[15] = 1;
        return new Pose(id, agreeing, new Transform(m));
    }

    private static Point scaled(Point p, double factor) {
        return new Point(p.x * factor, p.y * factor);
    }

    /** @return the points with the lens distortion removed, in the camera's pixels */
    private static Mat undistort(List<Point> points, CameraModel camera) {
        MatOfPoint2f in = new MatOfPoint2f(points.toArray(new Point[0]));
        MatOfPoint2f out = new MatOfPoint2f();
        if (camera.type == ClassNames.FISHEYE) {
            // An identity rectification keeps points in the original camera frame; the camera
            // matrix as P returns pixels, not normalised coordinates.
            Calib3d.fisheye_undistortPoints(in, out, camera.matrix, camera.distortion, Mat.eye(3, 3, camera.matrix.type()),
                    camera.matrix);
        } else {
            // An empty R means no rectification; the camera matrix as P returns pixels again.
            Calib3d.undistortPoints(in, out, camera.matrix, camera.distortion, new Mat(), camera.matrix);
        }
        return out;
    }

    /**
     * RANSAC over poses that should all be the same transform: each round takes one pose as the hypothesis, and the
     * poses within {@link #AGREEMENT_DEGREES} of it agree; the largest agreeing set (then the smallest error) wins.
     *
     * @param minInliers the fewest agreeing poses a consensus has
     * @return the ids of the agreeing poses and their mean rotation error (degrees); an error of
     * {@link Double#MAX_VALUE} and no ids when no set is large enough
     */
    static Consensus ransac(List<Pose> poses, int minInliers) {
        // Fixed seed: the same poses always give the same consensus.
        Random random = new Random(0L);
        Set<Integer> bestIds = new HashSet<>();
        double bestError = Double.MAX_VALUE;
        // An empty list stops at once, returning no ids and Double.MAX_VALUE.
        for (int round = 0; round < RANSAC_ROUNDS && !poses.isEmpty(); round++) {
            // Hypotheses are drawn with repetition, so small lists are tried many times over the
            // rounds.
            Transform hypothesis = poses.get(random.nextInt(poses.size())).toTransform();
            Set<Integer> ids = new HashSet<>();
            double sum = 0;
            for (Pose pose : poses) {
                double error = angleError(hypothesis, pose.toTransform());
                if (error < AGREEMENT_DEGREES) {
                    ids.add(pose.getId());
                    sum += error;
                }
            }
            // Max with 1 avoids dividing by zero when nothing agreed.
            double error = sum / Math.max(ids.size(), 1);
            // A larger agreeing set wins; an equal count wins only with a smaller mean error.
            if (ids.size() >= minInliers
                    && (ids.size() > bestIds.size() || ids.size() == bestIds.size() && error < bestError)) {
                bestIds = ids;
                bestError = error;
            }
        }
        return new Consensus(bestError, bestIds);
    }

    /** @return the indices of the two poses farthest apart (the widest base for a scale) */
    static int[] selectPair(List<Pose> poses) {
        // With one pose both indices are 0; with none the result is {0, -1}.
        int[] best = {0, Math.min(1, poses.size() - 1)};
        // Starts at -1 so the first pair is taken even at distance 0.
        double widest = -1;
        for (int i = 0; i < poses.size(); i++) {
            for (int j = i + 1; j < poses.size(); j++) {
                double d = distance(poses.get(i), poses.get(j), -1);
                if (d > widest) {
                    widest = d;
                    best = new int[] {i, j};
                }
            }
        }
        return best;
    }

    /**
     * @param axis 0, 1 or 2 for the distance along that axis, -1 for the straight distance
     * @return the distance between the positions of two poses
     */
    static double distance(Pose a, Pose b, int axis) {
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.toTransform().get(ta);
        b.toTransform().get(tb);
        ta.sub(tb);
        // An axis above 2 throws ArrayIndexOutOfBoundsException.
        return axis < 0 ? ta.length() : Math.abs(new double[] {ta.x, ta.y, ta.z}[axis]);
    }

    /** @return the angle (degrees) of the rotation between two transforms */
    static double angleError(Transform a, Transform b) {
        Matrix3d ra = new Matrix3d();
        Matrix3d rb = new Matrix3d();
        a.getRotationScale(ra);
        b.getRotationScale(rb);
        ra.transpose();
        ra.mul(rb);
        // The trace of the relative rotation Ra^T Rb is 1 + 2cos(angle); identity gives 3, so 0
        // degrees.
        double cos = (ra.m00 + ra.m11 + ra.m22 - 1) / 2;
        // Clamped because rounding can push cos past ±1, where acos gives NaN.
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }

    /** @return the distance between the translations of two transforms */
    static double translationError(Transform a, Transform b) {
        // Only translations are compared; rotations are ignored.
        return distance(new Pose(a), new Pose(b), -1);
    }

    /** Writes keypoints to a text file, one per line: x, y, size, angle, response, octave, class id. */
    static void writeKeyPoints(String path, MatOfKeyPoint keypoints) {
        StringBuilder text = new StringBuilder();
        for (KeyPoint k : keypoints.toArray()) {
            // Seven space-separated fields per line; readKeyPoints expects exactly this order.
            text.append(k.pt.x).append(' ').append(k.pt.y).append(' ').append(k.size).append(' ').append(k.angle)
                    .append(' ').append(k.response).append(' ').append(k.octave).append(' ').append(k.class_id)
                    .append('\n');
        }
        try {
            Files.writeString(Path.of(path), text);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /** @return the keypoints of a file written by {@link #writeKeyPoints}, none when it can't be read */
    static MatOfKeyPoint readKeyPoints(String path) {
        List<KeyPoint> points = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Path.of(path))) {
                String[] v = line.trim().split(" ");
                // Lines without exactly seven fields are skipped; a malformed number throws
                // NumberFormatException out of the method.
                if (v.length == 7) {
                    // x and y are written as doubles, so they are parsed as double and then
                    // narrowed.
                    points.add(new KeyPoint((float) Double.parseDouble(v[0]), (float) Double.parseDouble(v[1]),
                            Float.parseFloat(v[2]), Float.parseFloat(v[3]), Float.parseFloat(v[4]),
                            Integer.parseInt(v[5]), Integer.parseInt(v[6])));
                }
            }
        } catch (IOException e) {
            // An unreadable file is logged, and the keypoints read so far are returned.
            Log.logger.error(Log.describe(e));
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        result.fromList(points);
        return result;
    }
}
