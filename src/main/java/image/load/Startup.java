package image.load;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import unnamed.ImageUtils;

/** Loading of the images the program imports. */
public final class Startup {

    /** An image read from a file (null when the file can't be read). */
    public static final class Loaded {
        private final BufferedImage image;

        /**
         * The constructor is package-private, so outside the package a Loaded comes only from
         * load.
         */
        Loaded(BufferedImage image) {
            this.image = image;
        }

        public BufferedImage toImage() {
            return image;
        }
    }

    private Startup() {
    }

    public static Loaded load(Path path) {
        // The result is wrapped as it is, so a null image stays null in toImage and callers must
        // check for it.
        return new Loaded(ImageUtils.load(path));
    }
}
