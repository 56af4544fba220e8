package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folder of a package: holds the tree of the package's entries and the layers made in it.
 */
public class FolderRef {

    private final Path path;
    private final EntryTree tree = new EntryTree();
    private final List<Layer> layers = new ArrayList<>();

    /**
     * @param path the folder, or null when the package has none
     */
    public FolderRef(Path path) {
        this.path = path;
    }

    /** @return the folder, or null */
    public Path getPath() {
        return path;
    }

    /** @return the tree of the package's entries */
    public EntryTree getTree() {
        return tree;
    }

    /**
     * Makes a layer in this folder.
     *
     * @param name the layer's name
     * @param category the category of model it holds
     * @param stamp its time stamp
     * @param flags its settings, or null
     * @return the new layer
     */
    public synchronized Layer createLayer(String name, String category, long stamp, PropertyMap flags) {
        Layer layer = new Layer(this, name, category, stamp, flags);
        layers.add(layer);
        return layer;
    }

    /** @return the layers made in this folder */
    public synchronized List<Layer> getLayers() {
        return Collections.unmodifiableList(new ArrayList<>(layers));
    }

    @Override
    public String toString() {
        return String.valueOf(path);
    }
}
