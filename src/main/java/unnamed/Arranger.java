package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Places the elements of the workspace's arrangement: each placed element hangs at an element (its anchor); the
 * arranger's own anchor is where unlinked elements are placed again.
 */
public class Arranger {

    /**
     * Maps each element to the anchor it hangs at, so an element has exactly one anchor. Attaching
     * it again replaces the anchor but keeps its place in the order.
     */
    private final Map<Element, Element> placement = new LinkedHashMap<>();
    private Element anchor;

    /** @return where unlinked elements are placed again, or null */
    public Element getAnchor() {
        return anchor;
    }

    /** Takes a group off where it hangs. */
    public void detach(GroupElement group) {
        // Removing a group that is not placed does nothing.
        placement.remove(group);
    }

    /**
     * Hangs a group at an element.
     *
     * @param before the element it is placed before, or null for the end
     */
    public void attachGroup(NestedGroupElement group, Element at, Element before) {
        placement.put(group, at);
    }

    /**
     * Hangs a link at an element.
     *
     * @param before the element it is placed before, or null for the end
     */
    public void attachLink(LinkElement link, Element at, Element before) {
        placement.put(link, at);
    }
}
