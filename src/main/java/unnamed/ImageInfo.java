package unnamed;

/**
 * What is known of an item's image: the physical size it covers, so that a pixel's size follows.
 */
public class ImageInfo {

    /** the width the image covers, in metres */
    public double physicalWidth;
}
