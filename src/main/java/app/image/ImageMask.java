package app.image;

import java.awt.image.BufferedImage;

import unnamed.DirectionUtil;

/**
 * An equirectangular render: an image coloured by a colour scale, with the distance each pixel shows (0 where no
 * point fell).
 */
public class ImageMask {

    private final BufferedImage image;
    private final unnamed.ColorMap colorMap;
    private final float[][] values;

    private ImageMask(BufferedImage image, unnamed.ColorMap colorMap) {
        this.image = image;
        this.colorMap = colorMap;
        // Indexed [x][y], one distance per pixel; 0 means no point has fallen there yet.
        this.values = new float[image.getWidth()][image.getHeight()];
    }

    /** @return a mask drawing into {@code image}, or null when there is no image */
    public static ImageMask create(BufferedImage image, unnamed.ColorMap colorMap) {
        return image == null ? null : new ImageMask(image, colorMap);
    }

    /** Draws the point (x, y, z), seen from the origin, at the pixel of its direction, keeping the nearest. */
    public void addPoint(double x, double y, double z, FrameStyle frameStyle) {
        var pixel = DirectionUtil.toAngles(x, y, z, getWidth(), getHeight());
        // Truncated to the pixel the direction falls in. toAngles must give coordinates inside the
        // image, or indexing values throws.
        int i = (int) pixel.x;
        int j = (int) pixel.y;
        float r = (float) Math.sqrt(x * x + y * y + z * z);
        // Keeps the nearest point of each pixel; an empty pixel (0) takes any point. A point at
        // the origin (r 0) is drawn but leaves the pixel counted as empty.
        if (values[i][j] == 0 || r < values[i][j]) {
            values[i][j] = r;
            image.setRGB(i, j, colorMap.colorAt(r).getRGB());
        }
    }

    /** @return a copy of {@code mask} scaled to {@code width} (height half of it), each pixel the mean of the
     * non-zero values it covers, or (when {@code nearest}) the value nearest its centre */
    public static ImageMask resize(ImageMask mask, int width, boolean nearest) {
        // The height is half the width, at least 1: width 4096 gives 2048, and width 1 gives 1.
        int height = Math.max(width / 2, 1);
        ImageMask result = new ImageMask(new BufferedImage(width, height, mask.image.getType()), mask.colorMap);
        // Source pixels per result pixel: going from 8192 to 2048 wide gives sx = 4, so result
        // column i covers source columns 4i to 4i+3.
        double sx = (double) mask.getWidth() / width;
        double sy = (double) mask.getHeight() / height;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                float value;
                if (nearest) {
                    // Samples at the cell centre, clamped to the last column and row so rounding
                    // can't step past the edge.
                    value = mask.values[Math.min((int) ((i + 0.5) * sx), mask.getWidth() - 1)][Math.min((int) ((j + 0.5) * sy), mask.getHeight() - 1)];
                } else {
                    // The block ends at least one pixel past its start, so upscaling (sx < 1)
                    // still covers one source pixel.
                    value = mask.mean((int) (i * sx), (int) (j * sy), Math.max((int) ((i + 1) * sx), (int) (i * sx) + 1),
                            Math.max((int) ((j + 1) * sy), (int) (j * sy) + 1));
                }
                // Cells with no points stay 0 and are not drawn.
                if (value != 0) {
                    result.values[i][j] = value;
                    result.image.setRGB(i, j, mask.colorMap.colorAt(value).getRGB());
                }
            }
        }
        return result;
    }

    private float mean(int x0, int y0, int x1, int y1) {
        float sum = 0;
        int count = 0;
        // Bounds are clamped to the image. Zeros are skipped, so empty pixels don't pull the mean
        // toward 0.
        for (int i = x0; i < Math.min(x1, getWidth()); i++) {
            for (int j = y0; j < Math.min(y1, getHeight()); j++) {
                if (values[i][j] != 0) {
                    sum += values[i][j];
                    count++;
                }
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** @return the distance shown at pixel (i, j), 0 where none */
    public double valueAt(int i, int j) {
        return values[i][j];
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** @return whether the mask has pixels to draw into */
    public boolean isValid() {
        return getWidth() > 0 && getHeight() > 0;
    }

    public BufferedImage getImage() {
        return image;
    }

    /** As {@link #getImage()}. */
    public BufferedImage toImage() {
        return image;
    }
}
