package app.image;

import java.awt.image.BufferedImage;

/** How an image read for a request is kept. */
public enum LoadPolicy {
    /** As read, in whatever pixel layout. */
    ANY;

    /** @return the image as the policy keeps it */
    public BufferedImage apply(BufferedImage image) {
        // ANY gives back the same image object, with no copy or conversion.
        return image;
    }
}
