package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The document the program's parts are read into and written from: among its content, the images placed in the
 * scene, found by name.
 */
public class LicenseInfo {

    private final Map<String, ImageItem> images = new LinkedHashMap<>();

    /**
     * @param image an image of the document
     */
    public synchronized void addImage(ImageItem image) {
        images.put(image.getName(), image);
    }

    /**
     * @param name an image's name
     * @param extension an extension the name may be given without (ignored when empty)
     * @return the image, or null when the document has none of that name
     */
    public synchronized ImageItem findImage(String name, String extension) {
        if (name == null) {
            return null;
        }
        ImageItem image = images.get(name);
        if (image == null && extension != null && !extension.isEmpty()) {
            image = images.get(name + extension);
        }
        return image;
    }

    /** the documents of the configurations open in the program, by configuration key */
    private static final Map<String, LicenseInfo> documents = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * @param config a configuration
     * @param create whether an empty document is made for it when it has none
     * @return the document of the configuration, or null when it has none (and none is made)
     */
    public static LicenseInfo find(Config config, boolean create) {
        if (config == null) {
            return null;
        }
        return create ? documents.computeIfAbsent(config.getKey(), k -> new LicenseInfo())
                : documents.get(config.getKey());
    }

    private volatile boolean modified;

    /** @return whether the document was changed since it was saved */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
