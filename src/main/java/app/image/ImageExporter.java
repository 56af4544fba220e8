package app.image;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import annotations.Nullable;
import unnamed.ArrayUtil;
import unnamed.DirectionUtil;
import unnamed.ImageFormat;
import unnamed.ImageUtils;
import unnamed.Interpolator;
import unnamed.Log;
import unnamed.Task;
import unnamed.TimeUtil;

public class ImageExporter {
    private static final String[] messages;

    static {
        // Messages are stored encoded in two runs, each with its own key, and decoded once when the class loads.
        final String[] decoded = new String[16];
        final int count = decodeRun("", '&', 41, decoded, 0);
        decodeRun("", '\u0004', 113, decoded, count);
        messages = decoded;
    }

    protected ImageExporter() {
    }

    private static int decodeRun(final String data, char length, final int key, final String[] out, int count) {
        int pos = 0;
        if (data.isEmpty()) {
            java.util.Arrays.fill(out, "");
            return count;
        } else
        while (true) {
            out[count++] = decode(data.substring(pos, pos + length).toCharArray(), key);
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static String decode(final char[] chars, final int key) {
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    public static Services.GridSize clampedSize(final int width, final int height, final int i, final int j, final double radius, final double scale, final int minSize, final int maxSize) {
        final double cosine = Math.cos(3.141592653589793 * (j / 2.0 - height) / j);
        final double w = 6.283185307179586 * (cosine * radius) / scale;
        final double h = 3.141592653589793 * radius / scale;
        int xSize = (int) (0.5 * i / w);
        int ySize = (int) (0.5 * j / h);
        if (xSize > maxSize) {
            xSize = maxSize;
        }
        if (ySize > maxSize) {
            ySize = maxSize;
        }
        if (xSize < minSize) {
            xSize = minSize;
        }
        if (ySize < minSize) {
            ySize = minSize;
        }
        return new Services.GridSize(xSize, ySize);
    }

    public static Services.AngleRange computeSpacing(final int width, final int height, final int y, final int x, final double radius) {
        final double cosine = Math.cos(3.141592653589793 * (x / 2.0 - height) / x);
        final double w = 6.283185307179586 * (cosine * radius) / y;
        final double h = 3.141592653589793 * radius / x;
        return new Services.AngleRange(w, h);
    }

    public static int sampleAtCenter(final float dist, final ColorMap colorMap, final FrameStyle frameStyle) {
        final Interpolator temp = new Interpolator(colorMap, dist);
        if (temp.count() > 1) {
            return 0;
        }
        return temp.interpolate(0.5, 0.5, colorMap, frameStyle);
    }

    public static int sampleDirection(final float x, final float y, final float z, final int width, final int height, final ColorMap colorMap) {
        final double r = Math.sqrt(x * x + y * y + z * z);
        final Services.AngleRange coords = DirectionUtil.toAngles(x, y, z, width, height);
        return Interpolator.interpolate(colorMap, r, coords.x, coords.y, width, height);
    }

    public static void renderAndSave(final Task info, final float targetRange, final List<Services.Point3> points, final String outputPath, final String stainId, final int size, final boolean writeGrayscale, final ColorMap colorMap, final FrameStyle frameStyle) {
        final ArrayUtil[] userSelection = Selections.current();
        final Calendar cal = Calendar.getInstance();
        final long startTime = cal.getTimeInMillis();
        final BufferedImage image = (colorMap.hasAlpha() && (userSelection != null)) ? new BufferedImage(size, size / 2, BufferedImage.TYPE_INT_ARGB) : new BufferedImage(size, size / 2, BufferedImage.TYPE_INT_RGB);
        final ImageMask mask = ImageMask.create(image, colorMap);
        if (mask == null) {
            Log.logger.error(ImageExporter.messages[5]);
            return;
        }
        final Iterator<Services.Point3> iterator = points.iterator();
        // Without a selection the first point is taken before the iterator is checked.
        boolean checkNext = userSelection != null;
        while (!checkNext || iterator.hasNext()) {
            final Services.Point3 pt = iterator.next();
            mask.addPoint(pt.x, pt.y, pt.z, frameStyle);
            checkNext = true;
        }
        String finalOutPath = outputPath;
        if (outputPath.endsWith(ImageExporter.messages[14])) {
            finalOutPath = outputPath.substring(0, outputPath.length() - ImageExporter.messages[1].length());
        }
        final String fileName = finalOutPath + ImageExporter.messages[9] + ImageFormat.PNG.extension();
        final Path out = Paths.get(fileName);
        ImageUtils.write(image, out.toFile(), ImageFormat.PNG);
        TimeUtil.logElapsed(ImageExporter.messages[13], startTime);
        saveImagePyramid(mask, out);
    }

    public static void saveImagePyramid(@Nullable final ImageMask image, final Path out) {
        final ArrayUtil[] userSelection = Selections.current();
        if (image == null) {
            Log.logger.error(ImageExporter.messages[6]);
            return;
        }
        if (image.getWidth() <= 2048) {
            Log.logger.warn(ImageExporter.messages[2] + out + ImageExporter.messages[12] + image.getWidth());
        }
        final int mipmapWidth = (image.getWidth() <= 5000) ? 2048 : ((userSelection == null) ? 2048 : 4096);
        final Path outLarge = Paths.get(out.toString().replace(ImageExporter.messages[4], ImageExporter.messages[7]));
        final ImageMask resized = ImageMask.resize(image, mipmapWidth, false);
        ImageUtils.write(resized.toImage(), outLarge.toFile(), ImageFormat.PNG);
        final int smallWidth = mipmapWidth / 2;
        final Path outSmall = Paths.get(outLarge.toString().replace(ImageExporter.messages[3], ImageExporter.messages[11]));
        final ImageMask resizedSmall = ImageMask.resize(resized, smallWidth, false);
        ImageUtils.write(resizedSmall.toImage(), outSmall.toFile(), ImageFormat.PNG);
    }

    public static double compareImages(ImageMask reference, ImageMask render) {
        final ArrayUtil[] userSelection = Selections.current();
        if (reference.getWidth() != render.getWidth()) {
            Log.logger.warn(ImageExporter.messages[8]);
            if (reference.getWidth() > render.getWidth()) {
                reference = ImageMask.resize(reference, render.getWidth(), true);
            }
            if (render.getWidth() > reference.getWidth()) {
                render = ImageMask.resize(render, reference.getWidth(), true);
            }
        }
        float total = 0.0f;
        float max = 1.0E-10f;
        int included = 0;
        final float[][] totals = new float[reference.getWidth()][reference.getHeight()];
        Log.logger.debug(String.format(ImageExporter.messages[15], reference.getWidth(), reference.getHeight()));
        // Without a selection the first row and first column of each row skip the bounds check.
        boolean checkRow = userSelection != null;
        for (int i = 0; !checkRow || i < reference.getWidth(); ++i) {
            checkRow = true;
            boolean checkColumn = userSelection != null;
            for (int j = 0; !checkColumn || j < reference.getHeight(); ++j) {
                checkColumn = true;
                final double a = reference.valueAt(i, j);
                final double b = render.valueAt(i, j);
                if (a != 0.0 && (b != 0.0 || userSelection == null)) {
                    final float diff = (float) (Math.abs(a - b) / a);
                    max = Math.max(max, diff);
                    total += diff;
                    totals[i][j] = diff;
                    ++included;
                }
            }
        }
        if (included == 0) {
            Log.logger.error(ImageExporter.messages[0]);
            return 0.0;
        }
        final double totalError = total / included;
        Log.logger.debug(String.format(ImageExporter.messages[10], 100.0 * totalError, 100.0f * included / reference.getWidth() / reference.getHeight()));
        final float e = (float) totalError;
        final BufferedImage outputImage = new BufferedImage(reference.getWidth(), reference.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        boolean checkOutputRow = userSelection != null;
        for (int k = 0; !checkOutputRow || k < reference.getWidth(); ++k) {
            checkOutputRow = true;
            boolean checkOutputColumn = userSelection != null;
            for (int l = 0; !checkOutputColumn || l < reference.getHeight(); ++l) {
                checkOutputColumn = true;
                final float y = totals[k][l];
                final Color outputColor = ImageUtils.toColor(y / e);
                outputImage.setRGB(k, l, outputColor.getRGB());
            }
        }
        return totalError;
    }
}
