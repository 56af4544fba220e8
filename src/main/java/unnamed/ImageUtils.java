package unnamed;

import java.awt.Color;

/**
 * Helpers for images and their pixels.
 */
public final class ImageUtils {

    /** Loads the OpenCV native library (once). */
    public static void init() {
        Bootstrap.init();
    }

    private ImageUtils() {
    }

    /**
     * @return the alpha (0 transparent to 255 opaque) of {@code color}
     */
    public static int alphaOf(Color color) {
        return color.getAlpha();
    }
    /**
     * @param url where the image is (null gives null)
     * @return the image read, or null when there is none or it can't be read
     */
    public static java.awt.image.BufferedImage readImage(java.net.URL url) {
        // Handled here because ImageIO.read throws IllegalArgumentException for a null input.
        if (url == null) {
            return null;
        }
        try {
            // ImageIO returns null when no reader knows the format, and that null is passed on.
            return javax.imageio.ImageIO.read(url);
        } catch (java.io.IOException e) {
            Log.logger.warn("The image " + url + " can't be read: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads an image from a stream.
     *
     * @param source what the stream reads, for the log
     * @return the image as {@code policy} keeps it, or null when the stream holds no image the format's reader knows
     */
    public static java.awt.image.BufferedImage read(java.io.InputStream in, ImageFormat format,
            app.image.LoadPolicy policy, Object source) throws java.io.IOException {
        // The reader is picked from the stream's content. The format only names the image in the
        // log, and the policy runs only on a decoded image.
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(in);
        if (image == null) {
            Log.logger.warn("No " + format + " image in " + source);
            return null;
        }
        return policy.apply(image);
    }

    /** @return the size of the image in the stream, read from its header (0 × 0 when there is none) */
    public static java.awt.Dimension readSize(java.io.InputStream in, ImageFormat format) throws java.io.IOException {
        // Only the header of the first image (index 0) is read; no pixels are decoded.
        try (var input = javax.imageio.ImageIO.createImageInputStream(in)) {
            var readers = javax.imageio.ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                return new java.awt.Dimension();
            }
            var reader = readers.next();
            try {
                reader.setInput(input);
                return new java.awt.Dimension(reader.getWidth(0), reader.getHeight(0));
            } finally {
                // Frees the reader even when getWidth or getHeight throws.
                reader.dispose();
            }
        }
    }

    /** @return whether the image was written to {@code file} in {@code format} */
    public static boolean write(java.awt.image.BufferedImage image, java.io.File file, ImageFormat format) {
        try {
            // ImageIO gives false, without throwing, when no writer knows the extension.
            return javax.imageio.ImageIO.write(image, format.extension(), file);
        } catch (java.io.IOException e) {
            Log.logger.error("The image " + file + " can't be written: " + e.getMessage());
            return false;
        }
    }

    /** As {@link #write(java.awt.image.BufferedImage, java.io.File, ImageFormat)}. */
    public static boolean write(java.awt.image.BufferedImage image, java.nio.file.Path path, ImageFormat format) {
        return write(image, path.toFile(), format);
    }

    /** @return the colour of a relative error: blue at 0, through green at 1, to red at 2 and above */
    public static Color toColor(float ratio) {
        // NaN counts as 0. Hue (2 - r) / 3: 0 gives 2/3 (blue), 1 gives 1/3 (green), 2 gives 0
        // (red), and 0.5 gives 0.5 (cyan).
        float clamped = Float.isNaN(ratio) ? 0 : Math.max(0, Math.min(ratio, 2));
        return Color.getHSBColor((2 - clamped) / 3, 1, 1);
    }

    /** @return the image in the file at {@code path}, null when it can't be read or no reader knows its format */
    public static java.awt.image.BufferedImage read(String path) {
        try {
            return javax.imageio.ImageIO.read(new java.io.File(path));
        } catch (java.io.IOException e) {
            Log.logger.error("image " + path + " not read: " + e.getMessage());
            return null;
        }
    }

    /** @return the image at {@code url}, null when no reader knows its format */
    public static java.awt.image.BufferedImage read(java.net.URL url) throws java.io.IOException {
        return javax.imageio.ImageIO.read(url);
    }

    /** @return the image in the file, or null when it can't be read */
    public static java.awt.image.BufferedImage load(java.nio.file.Path path) {
        try {
            return javax.imageio.ImageIO.read(path.toFile());
        } catch (java.io.IOException e) {
            Log.logger.warn("The image " + path + " can't be read: " + e.getMessage());
            return null;
        }
    }

    /** @return the width and height of the image in the file, read from its header (0 x 0 when unreadable) */
    public static java.awt.Dimension readSize(java.io.File file) {
        return AlphaCalculator.readImageSize(file);
    }

    /** As {@link #write(java.awt.image.BufferedImage, java.io.File, ImageFormat)}. */
    public static boolean writeImage(java.awt.image.BufferedImage image, java.io.File file, ImageFormat format) {
        return write(image, file, format);
    }

    /** As {@link #write(java.awt.image.BufferedImage, java.io.File, ImageFormat)}. */
    public static boolean save(java.awt.image.BufferedImage image, java.io.File file, ImageFormat format) {
        return write(image, file, format);
    }

    /** @return the image drawn at {@code width} x {@code height} */
    public static java.awt.image.BufferedImage scale(java.awt.image.BufferedImage image, int width, int height) {
        return scale(image, width, height, java.awt.Image.SCALE_DEFAULT);
    }

    /** @param hints an {@code Image.SCALE_*} algorithm */
    public static java.awt.image.BufferedImage scale(java.awt.image.BufferedImage image, int width, int height, int hints) {
        // The result is an int RGB image, with alpha only when the source has alpha; the source's
        // own pixel layout is not kept.
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(width, height,
                image.getColorModel().hasAlpha() ? java.awt.image.BufferedImage.TYPE_INT_ARGB : java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = out.createGraphics();
        g.drawImage(image.getScaledInstance(width, height, hints), 0, 0, null);
        g.dispose();
        return out;
    }

    /** @return the image scaled so that neither side exceeds {@code maxSize} (the image itself when it fits) */
    public static java.awt.image.BufferedImage scaleDown(java.awt.image.BufferedImage image, int maxSize) {
        if (image == null || Math.max(image.getWidth(), image.getHeight()) <= maxSize)
            return image;
        // 4000 x 2000 with a maxSize of 1000 gives f = 0.25 and 1000 x 500. The max with 1 keeps a
        // thin side from rounding to 0: 10000 x 5 gives 1000 x 1.
        double f = (double) maxSize / Math.max(image.getWidth(), image.getHeight());
        return scale(image, Math.max(1, (int) (image.getWidth() * f)), Math.max(1, (int) (image.getHeight() * f)), java.awt.Image.SCALE_SMOOTH);
    }

    /** @return the region, sharing the image's pixels */
    public static java.awt.image.BufferedImage crop(java.awt.image.BufferedImage image, int x, int y, int width, int height) {
        // Writes to either image show in the other. getSubimage throws RasterFormatException when
        // the region leaves the image.
        return image.getSubimage(x, y, width, height);
    }

    /** @return a copy of the image with pixels of its own */
    public static java.awt.image.BufferedImage copy(java.awt.image.BufferedImage image) {
        // Keeps the source's colour model and premultiplied state, so copyData can copy the
        // samples as they are.
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(image.getColorModel(),
                image.getColorModel().createCompatibleWritableRaster(image.getWidth(), image.getHeight()),
                image.isAlphaPremultiplied(), null);
        image.copyData(out.getRaster());
        return out;
    }

    /** @return all the pixels of the image, in the raster's transfer type */
    public static Object getDataElements(java.awt.image.BufferedImage image) {
        return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
    }
    /** @return {@code image} with its pixels as ARGB ints (the image itself when it is so already; null for null) */
    public static java.awt.image.BufferedImage toIntImage(java.awt.image.BufferedImage image) {
        // Only TYPE_INT_ARGB passes as is; other int layouts, such as premultiplied ARGB, are
        // converted.
        if (image == null || image.getType() == java.awt.image.BufferedImage.TYPE_INT_ARGB) {
            return image;
        }
        return copyImage(image, true, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * @param withPixels whether the pixels are copied (else the copy is blank)
     * @return an image of the size of {@code image} and of {@code type}
     */
    public static java.awt.image.BufferedImage copyImage(java.awt.image.BufferedImage image, boolean withPixels,
            int type) {
        // A new image starts all zero, so a copy without pixels is black, or transparent where the
        // type has alpha.
        java.awt.image.BufferedImage copy = new java.awt.image.BufferedImage(image.getWidth(), image.getHeight(), type);
        if (withPixels) {
            java.awt.Graphics2D g = copy.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        return copy;
    }

    /**
     * Checks that {@code image} is there and logs its size.
     *
     * @throws NullPointerException when it is null
     */
    public static void check(java.awt.image.BufferedImage image, String label) {
        java.util.Objects.requireNonNull(image, label);
        Log.logger.debug(label + " " + image.getWidth() + "x" + image.getHeight());
    }

    /** @return the image as the screen draws it fastest (the same image when it is already in RGB) */
    public static java.awt.image.BufferedImage toDisplayImage(java.awt.image.BufferedImage image) {
        // Any other type is drawn onto a blank RGB image, so its transparency is lost over black.
        if (image.getType() == java.awt.image.BufferedImage.TYPE_INT_RGB) {
            return image;
        }
        return copyImage(image, true, java.awt.image.BufferedImage.TYPE_INT_RGB);
    }
}
