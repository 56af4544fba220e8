/*
 * Estimates a fisheye camera's offset from a set of reference poses and then checks that estimate
 * against every image. loadPoseMap reads each frame's rotation and translation from a lookup file
 * into a map keyed by camera index. alignImages goes through those indices in a fixed shuffled
 * order. For each one it matches the image with SIFT to get a pose and records the offset between
 * that pose and the reference. Once five offsets exist it runs RANSAC on them, and stops at the
 * first consensus whose error is below 0.6. The inliers then give a scale and a combined
 * correction, which a second pass over all images uses to log rotation and translation errors.
 */
package app.calibration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geometry.Transform;
import unnamed.CollectionUtils;
import unnamed.Bootstrap;
import unnamed.AngleConverter;
import unnamed.Log;
import unnamed.ImageItem;
import unnamed.Handle;
import unnamed.Progress;
import unnamed.ImageFormat;
import unnamed.Config;

public class FisheyeAligner {
    private static final String[] STRINGS;

    // Decodes the string table: two encoded blocks of length-prefixed chunks, each XOR-ed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 5;
        boolean secondBlock = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                // Each char is XOR-ed with key ^ mask, and the mask repeats every 7 positions; for
                // example index 8 gives 8 % 7 = 1, mask 62, so with key 5 the char is XOR-ed with
                // 59.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // This skips past the chunk so position lands on the char that holds the next chunk's
            // length; the increment at the top of the loop then steps over that length char.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Once the first block is used up, the same loop decodes the second block, starting
            // with chunk length 13 and key 102; the decoded strings keep filling the same array
            // after the first block's entries.
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 102;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public static void alignImages() {
        Bootstrap.init();
        final Path lookupPath = Paths.get(STRINGS[12]);
        final String sourceRoot = ImageUtils.sourceRoot();
        final Map<Integer, Vector3f> xMap = loadPoseMap(lookupPath);
        if (CollectionUtils.isEmpty(xMap)) {
            return;
        }
        final List<Integer> pairs = new ArrayList<>(xMap.keySet());
        // The fixed seed 0 gives the same order on every run, so the set of images that reach a
        // consensus can be reproduced.
        Collections.shuffle(pairs, new Random(0L));
        final Path sourceDestination = Paths.get(STRINGS[23]);
        final String caliPrefix = STRINGS[14];
        final Path sourceSourceDestination = Paths.get(STRINGS[4]);
        final String extension = ImageFormat.JPG.extension();
        final String customen = STRINGS[28] + extension;
        // Four distortion coefficients for the fisheye model.
        final float[] distortion = { 0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f };
        final MatOfFloat cameraDistortion = new MatOfFloat(distortion);
        final Mat cameraMatrix = new Mat(3, 3, CvType.CV_32F);
        // Row-major 3x3 camera matrix with focal length 847 on both axes and principal point
        // (959.5, 719.5).
        final float[] intrinsics = new float[] { 847, 0, 959.5f, 0, 847, 719.5f, 0, 0, 1 };
        cameraMatrix.put(0, 0, intrinsics);
        final CameraModel cameraModel = new CameraModel(cameraMatrix, cameraDistortion, ClassNames.FISHEYE);
        final int threshold = 5;
        final int[] nget = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
        final PatchCategory category = PatchCategory.SIFT;
        final List<Pose> pList = new ArrayList<>();
        final List<Pose> cList = new ArrayList<>();
        final float[] resamplingFactors = { 1, 2, 4 };
        final Feature2D extractor = ImageUtils.createDetector(category);
        final DescriptorMatcher matcher = ImageUtils.createMatcher(category);
        final double tolerance = 0.6;
        // Stays null unless some RANSAC run reaches an error below tolerance; in that case the
        // method returns at the check after the loop.
        Set<Integer> goodPairs = null;
        for (int pair : pairs) {
            final ImageItem cImage = ImageUtils.loadImage(sourceSourceDestination, String.format(customen, pair), pair);
            final Pose pose = ImageUtils.match(sourceDestination, caliPrefix, nget, extractor, matcher, cImage,
                    cameraModel, resamplingFactors);
            final Path tP = sourceDestination.resolve(String.format(STRINGS[19], pose.getId()));
            final ImageItem targetImage = new ImageItem(tP);
            targetImage.load((Handle) null, (Config) null, (Progress) null);
            if (!pose.isValid(threshold, -1)) {
                Log.logger.info(STRINGS[22] + pair + STRINGS[0]);
            } else {
                Transform source = pose.toTransform();
                // Composes the matched calibration image's own transform with the inverse of the
                // estimated pose, which places this image in the calibration images' frame.
                source = AngleConverter.compose(targetImage.transform(), AngleConverter.invert(source));
                Transform target = new Pose(xMap.get(pair).toTransform()).toTransform();
                // Offset between the estimated placement and the reference pose from the lookup
                // file; if all images agree, these offsets are close to one another, and RANSAC
                // tests for that.
                Transform candidate = AngleConverter.compose(source, AngleConverter.invert(target));
                Log.logger.info(STRINGS[6] + pair + STRINGS[20] + pose.getId() + STRINGS[21] + pose.getScore() + STRINGS[15] + candidate.toString());

                // pList and cList are appended together, so index m refers to the same image in
                // both; the filtering loop below relies on this.
                Pose p = new Pose(source);
                p.setId(pair);
                p.setScore(pose.getScore());
                Pose c = new Pose(candidate);
                c.setId(pair);
                c.setScore(pose.getScore());
                pList.add(p);
                cList.add(c);
            }
            // RANSAC needs at least 5 offsets. After that it runs again after each image,
            // including images whose pose was rejected.
            if (cList.size() < 5) continue;
            final Consensus consensus = ImageUtils.ransac(cList, 5);
            Log.logger.info(STRINGS[26] + consensus.error);
            if (consensus.error < tolerance) {
                // The inlier ids are camera indices, because each offset pose was given
                // setId(pair).
                goodPairs = consensus.inliers;
                break;
            }
        }
        if (goodPairs == null) {
            return;
        }
        final List<Pose> nList = new ArrayList<>();
        final List<Pose> mList = new ArrayList<>();
        for (int m = 0; m < cList.size(); ++m) {
            // Filtering by id keeps nList and mList index-aligned in the same way as pList and
            // cList.
            if (goodPairs.contains(cList.get(m).getId())) {
                nList.add(pList.get(m));
                mList.add(cList.get(m));
            }
        }

        // The two indices returned by selectPair point into mList, and, because the lists are
        // aligned, into nList as well.
        final int[] bestSamples = ImageUtils.selectPair(mList);
        final int bi1 = mList.get(bestSamples[0]).getId();
        final int bi2 = mList.get(bestSamples[1]).getId();
        final Pose bp1 = nList.get(bestSamples[0]);
        final Pose bp2 = nList.get(bestSamples[1]);
        final Pose bt1 = new Pose(xMap.get(bi1).toTransform());
        final Pose bt2 = new Pose(xMap.get(bi2).toTransform());
        final double dt = ImageUtils.distance(bt1, bt2, -1);
        final double dp = ImageUtils.distance(bp1, bp2, -1);
        // Ratio of the distance between the estimated poses to the distance between the reference
        // poses; for example dp = 3.0 and dt = 1.5 give a scale of 2.0.
        final double scaleF = dp / dt;
        // A 4x4 uniform scale matrix: slots 0, 5, 10 and 15 form the diagonal, so a scale of 2
        // gives diag(2, 2, 2, 1).
        final double[] scales = new double[16];
        scales[0] = scaleF;
        scales[5] = scaleF;
        scales[10] = scaleF;
        scales[15] = 1;
        final Transform scaleTransformer = new Transform(scales);
        Transform ct1 = bt1.toTransform();
        final Transform ct2 = bt2.toTransform();
        // For each chosen image, correction = estimated pose, then scale, then inverse reference;
        // Pose.combine merges the two corrections into one.
        ct1 = AngleConverter.compose(bp1.toTransform(), scaleTransformer, AngleConverter.invert(ct1));
        final Transform cTransform = AngleConverter.compose(bp2.toTransform(), scaleTransformer, AngleConverter.invert(ct2));
        final Transform cCombined = Pose.combine(ct1, cTransform);
        final Pose cct1 = new Pose(ct1);
        final Pose cct2 = new Pose(cTransform);
        final Pose ccCombined = new Pose(cCombined);
        Log.logger.info(STRINGS[25] + bi1 + STRINGS[2] + cct1.describe());
        Log.logger.info(STRINGS[16] + bi2 + STRINGS[29] + cct2.describe());
        Log.logger.info(STRINGS[10] + ccCombined.describe());
        // The second pass matches every image again, in ascending camera index because the map is
        // a TreeMap; it only logs results and changes no state.
        for (int n : xMap.keySet()) {
            final ImageItem mItem = ImageUtils.loadImage(sourceSourceDestination, String.format(customen, n), n);
            final Pose pose = ImageUtils.match(sourceDestination, caliPrefix, nget, extractor, matcher, mItem,
                    cameraModel, resamplingFactors);
            final Path tP = sourceDestination.resolve(String.format(STRINGS[5], pose.getId()));
            final ImageItem targetImage = new ImageItem(tP);
            targetImage.load((Handle) null, (Config) null, (Progress) null);
            if (pose.isValid(threshold, -1)) {
                Transform source = pose.toTransform();
                source = AngleConverter.compose(targetImage.transform(), AngleConverter.invert(source));
                Transform target = new Pose(xMap.get(n).toTransform()).toTransform();
                // Predicts this image's placement from its reference pose by using the combined
                // correction and undoing the scale; the errors below compare that prediction with
                // the matched placement.
                Transform candidate = AngleConverter.compose(cCombined, target, AngleConverter.invert(scaleTransformer));
                double errorRotation = ImageUtils.angleError(source, candidate);
                double errorTranslation = ImageUtils.translationError(source, candidate);
                Log.logger.info(STRINGS[11] + n + STRINGS[7] + pose.getId() + STRINGS[27] + pose.getScore() + STRINGS[3] + errorRotation + STRINGS[9] + errorTranslation);
            } else {
                Log.logger.info(STRINGS[1] + n + STRINGS[7] + pose.getId() + STRINGS[27] + pose.getScore() + STRINGS[17]);
            }
        }
    }

    /**
     * Returns a map from camera index to that frame's pose, or null after logging when the file
     * can't be read. Each frame's camera index comes from a second regex built around its frame
     * id, and that match's group 2 is taken. If two frames share a camera index, the later one
     * replaces the earlier.
     */
    private static Map<Integer, Vector3f> loadPoseMap(Path mLookup) {
        final String sourceRoot = ImageUtils.sourceRoot();
        final Map<Integer, Vector3f> xMap = new TreeMap<>();
        final String content;
        try {
            // Decodes the bytes with the platform's default charset.
            content = new String(Files.readAllBytes(mLookup));
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        // Replaces the STRINGS[18] separator with newlines before matching, so the regex always
        // sees line breaks.
        final String hSource = content.replace(STRINGS[18], "\n");
        final Pattern pattern = Pattern.compile(STRINGS[13]);
        final Matcher dColor = pattern.matcher(hSource);
        while (true) {
            final boolean dOccur = dColor.find();
            if (!dOccur) break;
            final double[] rotationMatrix = new double[9];
            final int wFrameId = Integer.parseInt(dColor.group(1));
            // groups 2..10 hold the rotation, 11..13 the translation
            for (int i = 0; i < 9; ++i) {
                rotationMatrix[i] = Double.parseDouble(dColor.group(2 + i));
            }
            final double[] translation = new double[3];
            for (int p = 0; p < 3; ++p) {
                translation[p] = Double.parseDouble(dColor.group(2 + 9 + p));
            }

            final Pattern sPattern = Pattern.compile(STRINGS[24] + wFrameId + STRINGS[8]);
            final Matcher sStripIndex = sPattern.matcher(hSource);
            // Only the first match of the per-frame pattern is used.
            sStripIndex.find();
            final int camIndex = Integer.parseInt(sStripIndex.group(2));

            xMap.put(camIndex, new Vector3f(wFrameId, camIndex, rotationMatrix, translation));
        }
        return xMap;

    }
}
