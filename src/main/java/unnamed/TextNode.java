package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A segment of the schedule: a titled node that groups actions, and may be disabled.
 */
public class TextNode extends NodeData {

    private final List<ActionItem> items = new ArrayList<>();
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    /** @return the segment's actions (the list itself) */
    public List<ActionItem> getItems() {
        // This is the live list, so a caller's changes change this segment's actions.
        return items;
    }
}
