package unnamed;

/**
 * The sizes a row of the timeline chart is laid out with, in pixels.
 */
public class Metrics {

    /** the height of a row's header */
    public int size = ProjectDocument.HEIGHT;
    /** the space each child row takes below the header */
    public int gap = ProjectDocument.HEIGHT + ProjectDocument.GAP;
    /** the left edge of a row's box */
    public int inset = ProjectDocument.PADDING;
}
