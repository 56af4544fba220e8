package unnamed;

/**
 * An element of a schedule entry as the schedule commands handle it: a {@link ScheduleNode} under its entry,
 * holding the element of the arrangement it shows.
 */
public class ElementNode extends ScheduleNode {

    /**
     * The entry is fixed at construction.
     */
    private final EntryNode parentNode;
    private final Element element;

    /**
     * @param name the element's name
     * @param parentNode the entry it belongs to
     * @param element the element of the arrangement it shows, or null
     */
    public ElementNode(String name, EntryNode parentNode, Element element) {
        super(name, null, null);
        this.parentNode = parentNode;
        this.element = element;
    }

    /** @return the element of the arrangement it shows, or null */
    public Element getElement() {
        return element;
    }

    /** @return the entry it belongs to */
    public EntryNode getParentNode() {
        return parentNode;
    }

    /** @return the entry it belongs to, the camera sequence of its record panels */
    @Override
    public CameraSequence getSequence() {
        // The element has no sequence of its own. Its record panels use the entry, which is a
        // CameraSequence.
        return parentNode;
    }
}
