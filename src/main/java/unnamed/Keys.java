package unnamed;

/**
 * Keys of the project settings ({@link AppContext8#getSettings()}) under which the layers chosen in the layer tree are
 * kept.
 */
public final class Keys {

    /** the layer selected in the layer tree */
    public static final String LAYER_SELECTION = "layer.selection";
    /** the layer new objects go to */
    public static final String LAYER_TARGET = "layer.target";

    /**
     * Holds only key constants, so it has no instances.
     */
    private Keys() {
    }
}
