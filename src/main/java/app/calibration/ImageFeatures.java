package app.calibration;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * Keypoints and descriptors detected on one image, together with the image itself.
 */
public class ImageFeatures
{
    int      frameIndex   = -1;
    double   scaleFactor  = -1;
    Mat      image        = null;
    double[] transform    = null;
    Mat      descriptors  = new Mat();
    MatOfKeyPoint keypoints    = new MatOfKeyPoint();
    double[] weights      = null;
    private static final String[] stringTable;

    // Decodes the string table used throughout this class.
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0012';
        int pos = -1;
        int key = 118;
        boolean lastPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u001a';
            pos = -1;
            key = 97;
            lastPart = true;
        }
        stringTable = decoded;
    }

    /** Default constructor creates an empty object. */
    ImageFeatures()
    {
    }

    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keypoints)
    {
        this.image       = image;
        this.descriptors = descriptors;
        this.keypoints   = keypoints;
    }

    /**
     * Create new instance.
     *
     * @param frameIndex index of the frame.
     * @param scaleFactor how much the image is scaled to get from full size to the current image size
     * @param image      image.
     * @param descriptors descriptor feature matrix for the image.
     * @param keypoints  keypoint feature matrix for the image.
     * @param transform  transform of the frame.
     * @param weights    per-pixel weights.
     */
    ImageFeatures(int frameIndex, double scaleFactor, Mat image, Mat descriptors, MatOfKeyPoint keypoints, double[] transform, double[] weights)
    {
        this.frameIndex    = frameIndex;
        this.scaleFactor   = scaleFactor;
        this.image         = image;
        this.transform    = transform;
        this.descriptors   = descriptors;
        this.keypoints     = keypoints;
        this.weights       = weights;
    }

    /**
     * Create from previously saved files.
     *
     * @param frameIndex index of the frame.
     * @param kpPath file location of keypoints.
     * @param descPath file location of descriptors.
     * @param imPath file location of image.
     */
    ImageFeatures(int frameIndex,
                  Path kpPath,
                  Path descPath,
                  Path imPath)
    {
        loadFromFiles(frameIndex, kpPath, descPath, imPath);
    }

    /**
     * Create by finding image features using a detector, or by loading cached results.
     *
     * @param dirPath folder location for keypoint and descriptor cache files.
     * @param key name used in the cache file names.
     * @param frameIndex index of the frame.
     * @param image the image to detect features on.
     * @param imgRes size to resize image to before detecting
     * @param detector which will find image features.
     */
    ImageFeatures(Path dirPath,
                  String key,
                  int frameIndex,
                  Mat image,
                  int imgRes,
                  Feature2D detector)
    {
        loadOrCompute(dirPath, key, frameIndex, image, imgRes, detector);
    }

    /**
     * Create by finding image features using a detector.
     *
     * @param image the image to detect features on.
     * @param detector which will find image features.
     * @param frameIndex index of the given frame.
     * @param scaleFactor how much the image is scaled to get the full size current image
     * @param transform the transform of the frame
     */
    ImageFeatures(Mat image,
                  Feature2D detector,
                  int frameIndex,
                  double scaleFactor,
            double[] transform)
    {
        this.frameIndex  = frameIndex;
        this.scaleFactor = scaleFactor;
        this.image      = image;
        this.transform = transform;
        detector.detectAndCompute(this.image, new Mat(), keypoints, descriptors);
    }

    private void reset()
    {
        frameIndex       = -1;
        scaleFactor      = -1;
        image            = null;
        transform        = null;
        descriptors      = new Mat();
        keypoints        = new MatOfKeyPoint();
        weights          = null;
    }

    /**
     * Detect keypoints and descriptors for an image.
     * Previous detection results are discarded.
     *
     * @param image the image to detect features on.
     * @param detector which will find image features.
     * @param imgRes size to resize image to before detecting
     */
    public void detect(Mat image, Feature2D detector, int imgRes)
    {
        reset();
        this.image = ImageUtils.resize(image, imgRes);
        detector.detectAndCompute(this.image, new Mat(), keypoints, descriptors);
    }

    /**
     * Detect features on an image and save them, or load previously detected features from files.
     *
     * @param dirPath location of keypoint and descriptor cache files.
     * @param key name used in the cache file names.
     * @param frameIndex index of the frame.
     * @param image      image.
     * @param imgRes size to resize image to before detecting
     * @param detector which will find image features.
     */
    private void loadOrCompute(Path dirPath,
                               String key,
                               int frameIndex,
                               Mat image,
                               int imgRes,
                               Feature2D detector)
    {
        reset();
        String marker = ImageUtils.getMarker();
        Path kpPath   = dirPath.resolve(String.format(stringTable[0], key, frameIndex));
        Path descPath = dirPath.resolve(String.format(stringTable[1], key, frameIndex));
        Path imPath   = dirPath.resolve(String.format(stringTable[4], key, frameIndex));

        if (Files.exists(kpPath  )
                && Files.exists(descPath)
                && Files.exists(imPath  ))
        {
            loadFromFiles(frameIndex, kpPath, descPath, imPath);
            if (marker != null)
            {
                return;
            }
        }
        detect(image, detector, imgRes);
        this.frameIndex = frameIndex;
        saveToFiles(kpPath, descPath, imPath);
        Log.LOGGER.info(stringTable[2]
                            + frameIndex + stringTable[3] + key);
    }

    /**
     * Load features and image from files.
     *
     * @param frameIndex index of the frame.
     * @param kpPath file location of keypoints.
     * @param descPath file location of descriptors.
     * @param imPath file location of image.
     */
    private void loadFromFiles(int frameIndex,
                               Path kpPath,
                               Path descPath,
                               Path imPath  )
    {
        reset();
        this.frameIndex = frameIndex;
        image       = Imgcodecs.imread(imPath  .toString(), -1);
        descriptors = Imgcodecs.imread(descPath.toString(), -1);
        keypoints   = ImageUtils.readKeyPoints(kpPath.toString());
    }

    /**
     * Save features and image to files.
     *
     * @param kpPath file location of keypoints.
     * @param descPath file location of descriptors.
     * @param imPath file location of image.
     */
    private void saveToFiles(Path kpPath,
                             Path descPath,
                             Path imPath)
    {
        ImageUtils.writeKeyPoints(kpPath.toString(), keypoints);
        Imgcodecs.imwrite(descPath.toString(), descriptors);
        Imgcodecs.imwrite(imPath  .toString(), image      );
    }

    /**
     * Set the per-pixel weights.
     *
     * @param weights to apply to each pixel.
     */
    void setWeights(double[] weights)
    {
        this.weights = weights;
    }

    /**
     * Save image.
     *
     * @param dirPath location to save image.
     * @param key file name pattern, formatted with the frame index.
     */
    void writeFormatted(String dirPath, String key)
    {
        Imgcodecs.imwrite(dirPath + String.format(key, frameIndex), image);
    }

    /**
     * Calculate total number of pixels.
     *
     * @return number of pixels.
     */
    int area()
    {
        return image.size(0) * image.size(1);
    }
}
