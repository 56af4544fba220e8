package unnamed;

/**
 * A view that shows a node of the scene ({@link Node2}) and can be asked to redraw it.
 */
public interface SceneView {

    /**
     * The overlay a scene view draws over the scene, in one of its modes.
     */
    interface Overlay {
        /** @return the index of the overlay's mode */
        int getModeIndex();
    }

    /** @return the node shown, or null */
    Node2 getNode();

    /** Redraws the view. */
    void repaintView();

    /** @return the overlay drawn over the scene, or null when there is none */
    Overlay getOverlay();
}
