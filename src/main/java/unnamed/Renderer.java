package unnamed;

/**
 * The zoom of the schedule's timeline view: how much time one pixel of the time axis stands for.
 */
public class Renderer {

    /** The milliseconds one pixel of the time axis stands for. */
    public long calendarUnit;

    public Renderer(long calendarUnit) {
        this.calendarUnit = calendarUnit;
    }

    /** The height of a row of the view, in pixels. */
    public int rowHeight = 24;

    /**
     * Looked up by identity, so elements that are equal but distinct keep separate rows.
     */
    private final java.util.Map<Object, Integer> rows = new java.util.IdentityHashMap<>();

    /** @return the element's row in the view, or -1 when it has none */
    public int getRow(Object element) {
        Integer row = rows.get(element);
        return row == null ? -1 : row;
    }

    /**
     * Draws (when asked) the highlight bar of an element between two times on its row, clipped to the view's
     * width, and tells whether the point lies on it.
     *
     * @param draw    whether to draw it (else it is only tested)
     * @param point   the point tested (the mouse), or null
     * @param g       where to draw, may be null when not drawing
     * @param element the element whose row the bar stands in
     * @param origin  the time at the start of the axis
     * @param width   the width of the axis in pixels
     * @param from    where the bar starts
     * @param to      where it ends
     * @param active  whether the bar is selected (drawn thicker)
     * @return true when the point lies on the bar
     */
    public boolean highlight(boolean draw, geometry.Point2 point, java.awt.Graphics2D g, Object element,
            java.util.Calendar origin, int width, java.util.Calendar from, java.util.Calendar to, boolean active) {
        int row = getRow(element);
        // No row, or a missing time, gives no bar and no hit.
        if (row < 0 || from == null || to == null || origin == null) {
            return false;
        }
        // Both ends are clipped to 0..width. A bar lying wholly outside the view ends with right
        // below left and is dropped below.
        double left = Math.max(TimeScale.computeOffset(from, origin, calendarUnit, width), 0);
        double right = Math.min(TimeScale.computeOffset(to, origin, calendarUnit, width), width);
        if (right < left) {
            return false;
        }
        // A selected bar is inset 2 pixels from its row's edges and others 5; with rowHeight 24
        // that gives heights 20 and 14.
        int pad = active ? 2 : 5;
        java.awt.geom.Rectangle2D bar = new java.awt.geom.Rectangle2D.Double(left, row * rowHeight + pad,
                right - left, rowHeight - 2 * pad);
        if (draw && g != null) {
            g.setColor(active ? new java.awt.Color(250, 150, 0) : new java.awt.Color(200, 100, 0));
            g.fill(bar);
            g.setColor(java.awt.Color.BLACK);
            g.setStroke(new java.awt.BasicStroke(active ? 3.0f : 1.0f));
            g.draw(bar);
        }
        // The hit test uses the bar whether or not it was drawn.
        return point != null && bar.contains(point.x, point.y);
    }

    /** The format of the time axis labels. */
    public java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("HH:mm");

    /** The width of the time axis, in pixels. */
    public int width = ProjectDocument.WIDTH;
}
