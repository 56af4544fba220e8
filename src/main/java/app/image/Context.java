package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import unnamed.CollectionUtils;

/**
 * An image request read with a load policy: its size, transparency and file.
 */
public abstract class Context extends ImageRequest<BufferedImage> {

    private final LoadPolicy loadPolicy;

    protected Context(LoadPolicy loadPolicy, Factory imageDataFactory) {
        super(BufferedImage.class, imageDataFactory);
        // A null policy is taken as ANY, the default getLoadOptions then gives.
        this.loadPolicy = CollectionUtils.orDefault(loadPolicy, LoadPolicy.ANY);
    }

    /** @return the request context the image settings are read in: none (null), the program's own loaders serve */
    static Context current() {
        // There is no request context here; Loaders.Startup.forContext gives the same makers for
        // null as for any context.
        return null;
    }

    /** @return how the image read is kept */
    protected LoadPolicy getLoadOptions() {
        return loadPolicy;
    }

    /** @return the image's width, 0 when it can't be told */
    public abstract int getWidth2();

    /** @return the image's height, 0 when it can't be told */
    public abstract int getHeight2();

    /** @return whether the source's format keeps transparency */
    public abstract boolean isTransparentSource();

    /** @return the file the image is read from, or null */
    public abstract Path getPath();
}
