package unnamed;

import java.util.List;

/**
 * What a paint pass of the schedule's timeline view found under the mouse: the node hovered and the node
 * selected, the mouse event (id and click count) the pass answers, the spans selected and the spans drawn under
 * the mouse.
 */
public class SpanCollector {

    /** The node under the mouse, or null. */
    public Object hovered;
    /** The node selected, or null. */
    public Object selected;
    /** The id of the mouse event the pass answers ({@link java.awt.event.MouseEvent#MOUSE_CLICKED}...). */
    public int eventId;
    /**
     * The click count of the mouse event the pass answers.
     */
    public int clickCount;
    /** The spans selected (null: none). */
    public List<Span> selectedSpans;
    /** The spans found under the mouse in this pass (null: none). */
    public List<Span> items;

    /**
     * The hovered node, the selected node and both span lists start as null; the paint pass fills
     * them in.
     */
    public SpanCollector(int eventId, int clickCount) {
        this.eventId = eventId;
        this.clickCount = clickCount;
    }
}
