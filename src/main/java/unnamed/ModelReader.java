/*
 * Loads a model file into a tree through a ProjectLoader and wraps every leaf it finds in a
 * ModelWrapper. loadModels builds the loader from the engine given at construction and the
 * package's transform, calls load, then visits the tree to collect leaves. errorPrefix, set in the
 * static block, starts the message logged when loading fails.
 */
package unnamed;

import geometry.Ray3;

import java.util.ArrayList;
import java.util.List;

public class ModelReader {
    private AppContext7 engine;

    private int loadedCount = 0;
    private int skippedCount = 0;

    private static final String errorPrefix;

    static {
        // Decodes the error prefix
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (31 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    public ModelReader(AppContext7 engine) {
        this.engine = engine;
    }

    public int getLoadedCount() { return loadedCount; }
    public int getSkippedCount() { return skippedCount; }

    /**
     * Loads the model at the given path and wraps each of its leaf nodes.
     * @param path The path to load.
     * @return The wrapped leaf nodes, or null if loading fails.
     */
    public List<ModelWrapper> loadModels(String path, PackageBase pkgs) {

        boolean ignoreColor = false;
        boolean retainOriginalColor = true;
        boolean initColor = true;
        ImportSettings options = new ImportSettings();

        // Color handling is fixed: colors are not ignored, original colors are kept and colors are
        // initialized, with default ImportSettings.
        ProjectLoader exporter = new ProjectLoader(this.engine, pkgs, ignoreColor, retainOriginalColor, initColor, options);
        Ray3 transform = pkgs.getTransform(true);
        // The loader receives a new Ray3 built from the package's transform, not the same
        // instance.
        exporter.setTransform(new Ray3(transform));

        try {
            exporter.load(path);
        } catch (Exception e) {
            Log.logger.error(errorPrefix + path);
            Log.logger.error(e.getMessage());
            // Failures are logged with the path and message, then return null, so callers must
            // tell null apart from an empty list.
            return null;
        }

        List<ModelWrapper> results = new ArrayList<>();
        TreeNode2 resultsNode = exporter.getRoot();

        resultsNode.visit(node -> {
            if (node.getLeaves() == null)
                return;
            for (ActiveState leaf : node.getLeaves()) {
                // Each leaf is refreshed before wrapping and its source copied onto the wrapper;
                // nodes without leaves add nothing.
                leaf.refresh();

                ModelWrapper mw = new ModelWrapper(null, leaf);
                mw.setSource(leaf.getSource());
                results.add(mw);
            }
        });

        return results;
    }
}
