package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The document the program's parts are read into and written from: among its content, the images placed in the
 * scene, found by name.
 */
public class LicenseInfo {

    /**
     * Insertion order is kept, so iteration follows the order images were added.
     */
    private final Map<String, ImageItem> images = new LinkedHashMap<>();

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
        // The extension is tried only after the exact name misses. For example, name "a" with
        // extension ".png" also finds "a.png".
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
        // computeIfAbsent makes at most one document per key even when callers race.
        // ConcurrentHashMap throws on a null key.
        return create ? documents.computeIfAbsent(config.getKey(), k -> new LicenseInfo())
                : documents.get(config.getKey());
    }

    public void setModified(boolean modified) {
    }

    /** @return the point as "x y z" */
    public static String format(geometry.Point32 point) {
        // A null point throws here.
        return point.x + " " + point.y + " " + point.z;
    }

    /** the tests loaded, by id */
    private final Map<String, TestEntry.Test> tests = new LinkedHashMap<>();
    /** the models the loaded tests are made on: the children of this node */
    private final Model models = new Model("");

    /** @return the model of that key, added (empty) when the document has none */
    public synchronized Model getModel(String key) {
        // This is a linear search by name, and the first match wins.
        for (Model m : models.getChildren()) {
            if (m.getName().equals(key))
                return m;
        }
        // Without a model of that key, a new empty one is added under models.
        return models.addChild(new Model(key));
    }

    /**
     * Loads a test made on a model of the document.
     *
     * @param replace whether a test of the same id already loaded is replaced (else the test is refused)
     * @return whether it was loaded
     */
    public synchronized boolean add(TestEntry.Test test, Model model, boolean replace, StatusSinks sink) {
        // Without replace, a duplicate id is reported to the sink and refused. With replace, the
        // earlier test of that id is overwritten.
        if (!replace && tests.containsKey(test.getId())) {
            sink.error(test.getId());
            return false;
        }
        tests.put(test.getId(), test);
        // The load is logged only after the test has been stored.
        sink.log(test.getName() + " " + model.getName());
        return true;
    }

    /** @return whether a test of that id is loaded */
    public synchronized boolean contains(String id) {
        return tests.containsKey(id);
    }

    /** @param ready whether the loaded tests may be used */
    public void setReady(boolean ready) {
    }

    /** @return the node whose children are the models of the loaded tests */
    public Model getModels() {
        return models;
    }

    private final java.util.Map<String, Object> values = new java.util.HashMap<>();

    /** @return the value the loaded file gives under {@code key} (a frame, ...), or null */
    public Object get(String key) {
        // Null comes back both when the key is absent and when it maps to null.
        return values.get(key);
    }
}
