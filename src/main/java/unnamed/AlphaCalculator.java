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
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in != null) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (readers.hasNext()) {
                    ImageReader reader = readers.next();
                    try {
                        reader.setInput(in);
                        return new Dimension(reader.getWidth(0), reader.getHeight(0));
                    } finally {
                        reader.dispose();
                    }
                }
            }
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }
        return new Dimension(0, 0);
    }
}
