package app.image;

import unnamed.ImageFormat;

/**
 * Where an image resource is: the resource (a file, ...) and the source its bytes are read from.
 *
 * @param <T> the kind of resource
 */
public class Locator<T> {

    final T resource;
    final FileSource source;

    public Locator(T resource, FileSource source) {
        this.resource = resource;
        this.source = source;
    }

    /** @return the image format of the resource */
    public ImageFormat getResourceType() {
        // With a FileSource this is the file extension, or null for a constant source.
        return ImageFormat.of(source.getFormat());
    }

    @Override
    public String toString() {
        return source.toString();
    }
}
