package unnamed;

import geometry.Vector3;

import java.util.List;

/**
 * Moves scene objects and layers into a layer (the layer the handler belongs to).
 */
public class MoveHandler {

    private final Layer target;

    public MoveHandler(Layer target) {
        this.target = target;
    }

    /**
     * Takes the objects and layers out of their layers and puts them into the target layer. A layer is not moved into
     * itself or into one of its own sub-layers.
     *
     * @param states   the objects to move
     * @param layers   the layers to move
     * @param position where they go in the layer (the layer's place; kept by the objects)
     * @param notify   whether the views are told
     * @return whether anything moved
     */
    public boolean move(List<ActiveState> states, List<Layer> layers, Vector3 position, boolean notify) {
        boolean moved = false;
        for (ActiveState state : states) {
            // Objects already in the target are left as they are and do not count as moved.
            if (state.getParent() != target) {
                if (state.getParent() != null) {
                    state.getParent().removeState(state);
                }
                target.addState(state);
                moved = true;
            }
        }
        for (Layer layer : layers) {
            // Skips the target itself, layers already directly in it, and layers containing the
            // target, which would form a cycle.
            if (layer == target || layer.getParent() == target || layer.contains(target)) {
                continue;
            }
            if (layer.getParent() != null) {
                layer.getParent().removeLayer(layer);
            }
            target.addLayer(layer);
            moved = true;
        }
        if (moved && notify) {
            // The target is told once, after every move, and only when something moved.
            target.changed();
        }
        return moved;
    }
}
