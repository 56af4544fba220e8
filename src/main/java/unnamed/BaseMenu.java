package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The targets a context menu is opened for (the selection of a view), sorted out into the layers and the scene
 * objects among them.
 */
public class BaseMenu {

    protected final List<DisplayTarget> targets;
    protected final List<Layer> layers = new ArrayList<>();
    protected final List<ActiveState> activeStates = new ArrayList<>();

    public BaseMenu(List<DisplayTarget> targets) {
        // The list is copied, so later changes to the caller's list do not reach the menu; null
        // gives an empty menu.
        this.targets = targets == null ? new ArrayList<>() : new ArrayList<>(targets);
        for (DisplayTarget target : this.targets) {
            // A Layer goes only into layers, even if it is also an ActiveState. Targets of neither
            // kind stay only in targets. The original order is kept in each list.
            if (target instanceof Layer layer) {
                layers.add(layer);
            } else if (target instanceof ActiveState state) {
                activeStates.add(state);
            }
        }
    }

    /**
     * @return the targets
     */
    public List<DisplayTarget> getTargets() {
        // Returns the menu's own copy, not the list it was built from.
        return targets;
    }
}
