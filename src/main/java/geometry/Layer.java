package geometry;

/**
 * A layer of the 3D scene that a view can show or hide. Each has the key under which a view keeps whether it is
 * visible.
 */
public enum Layer {
    /** the clashes found between the objects of the scene */
    CLASHES("clashes");

    private final String key;

    Layer(String key) {
        // The key is its own string, not the constant's name, so renaming the constant keeps the
        // same key.
        this.key = key;
    }

    /**
     * @return the key under which the layer's visibility is kept
     */
    public String getKey() {
        return key;
    }
}
