package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Image helpers: the size of an image file, read from its header.
 */
public final class AlphaCalculator {

    private AlphaCalculator() {
    }

    /**
     * @return the width and height of the image in {@code file}, or 0 x 0 when it can't be read
     */
    public static Dimension readImageSize(File file) {
        // ImageIO gives a null stream when no provider fits the file; that case and an unknown
        // format both end in 0 x 0.
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in != null) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (readers.hasNext()) {
                    ImageReader reader = readers.next();
                    try {
                        reader.setInput(in);
                        // Only the first image's size is asked for.
                        return new Dimension(reader.getWidth(0), reader.getHeight(0));
                    } finally {
                        // Disposed in finally so the reader is released even when the size can't
                        // be read.
                        reader.dispose();
                    }
                }
            }
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }
        return new Dimension(0, 0);
    }

    /**
     * Null means no load has been tried yet; the outcome, success or failure, is kept and never
     * retried.
     */
    private static Boolean openCvLoaded;

    /** @return whether the OpenCV native library is loaded (it is loaded on the first call) */
    public static synchronized boolean isOpenCvAvailable() {
        if (openCvLoaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                openCvLoaded = true;
            } catch (Throwable e) {
                Log.logger.warn("OpenCV can't be loaded: " + e);
                openCvLoaded = false;
            }
        }
        return openCvLoaded;
    }

    /** @return a Java3D image of {@code image}'s colours */
    public static org.jogamp.java3d.ImageComponent2D createImageComponent(java.awt.image.BufferedImage image) {
        return new org.jogamp.java3d.ImageComponent2D(org.jogamp.java3d.ImageComponent.FORMAT_RGB, image);
    }
}
