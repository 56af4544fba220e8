package g;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BaseView;
import unnamed.MouseEventType;

/**
 * A bar drawn over a view, holding a row of entries ({@link ToolItem}). A bar made for a view is shown over it and
 * takes the mouse events that fall on it; a bar added to another bar is one of that bar's entries.
 */
public abstract class OverlayBar extends ToolItem {

    private static final int PAD = 3;

    /** the view the bar is drawn over */
    protected final BaseView view;
    /** the colour of the bar, under the mouse, and while it is dimmed */
    protected Paint fill;
    protected Paint hoverFill;
    protected Paint dimFill;
    /** the entries of the bar, in their order */
    protected final List<ToolItem> items = new CopyOnWriteArrayList<>();

    protected OverlayBar(BaseView view) {
        this.view = view;
        if (view != null) {
            // The view learns of the bar while the constructor runs, before subclass fields are
            // set.
            view.addOverlay(this);
        }
    }

    public BaseView getView() {
        return view;
    }

    /** Adds an entry at the end of the bar; a bar added so is no longer shown over the view by itself. */
    public void add(ToolItem item) {
        // The index is the position before adding, 0 for the first entry.
        item.index = items.size();
        items.add(item);
        if (item instanceof OverlayBar && view != null) {
            // A nested bar leaves the view's overlays, so it is drawn and given events only
            // through this bar.
            view.removeOverlay((OverlayBar) item);
        }
    }

    /** @return whether the user may drag the bar */
    protected boolean isDraggable() {
        return true;
    }

    /** @return the events the bar takes, as {@link MouseEventType#combine} gives them */
    protected int getEventMask() {
        return MouseEventType.EVT_TYPE_MOUSE_PRESSED.combine(MouseEventType.EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getWidth() {
        // Only active entries count, plus padding on both sides. Two active entries 20 wide give
        // 46.
        int width = 2 * PAD;
        for (ToolItem item : items) {
            if (item.isActive()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        int height = 0;
        for (ToolItem item : items) {
            if (item.isActive()) {
                height = Math.max(height, item.getHeight());
            }
        }
        // Uses the tallest active entry plus padding. With none active it is 6.
        return height + 2 * PAD;
    }

    /** @return the outline of the bar in a view of that size */
    public Shape getShape(Dimension containerDimension) {
        // Here the bar sits at the view's origin. A subclass may place it elsewhere by overriding.
        return new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 10, 10);
    }

    /**
     * Hands a mouse event of the view to the bar.
     *
     * @param type the kind of event
     * @param at where it fell in the view
     * @param containerDimension the size of the view
     * @return whether the bar took it
     */
    public boolean dispatch(MouseEventType type, Point at, Dimension containerDimension) {
        // The event is tested against bit 1 << ordinal of its type in the mask.
        if (!isActive() || (getEventMask() & (1 << type.ordinal())) == 0) {
            return false;
        }
        Shape shape = getShape(containerDimension);
        if (!shape.contains(at)) {
            return false;
        }
        Rectangle bounds = shape.getBounds();
        // The point is made relative to the bar's top left before the entries see it.
        return handle(type, new Point(at.x - bounds.x, at.y - bounds.y));
    }

    @Override
    protected boolean handle(MouseEventType type, Point at) {
        int x = PAD;
        for (ToolItem item : items) {
            if (!item.isActive()) {
                continue;
            }
            // Entries lie left to right from PAD, skipping inactive ones, the same layout paint
            // uses. Below a shorter entry, clicks hit nothing.
            if (at.x >= x && at.x < x + item.getWidth() && at.y >= PAD && at.y < PAD + item.getHeight()) {
                // The first entry hit decides, and no later entry is tried.
                return item.handle(type, new Point(at.x - x, at.y - PAD));
            }
            x += item.getWidth();
        }
        return false;
    }

    /** Draws the bar over a view of that size. */
    public void paint(Graphics2D g, Dimension containerDimension) {
        Rectangle bounds = getShape(containerDimension).getBounds();
        paint(g, bounds.x, bounds.y);
    }

    @Override
    protected void paint(Graphics2D g, int x, int y) {
        // Without a fill, only the entries are drawn.
        if (fill != null) {
            g.setPaint(fill);
            g.fill(new RoundRectangle2D.Double(x, y, getWidth(), getHeight(), 10, 10));
        }
        // This must lay entries out as handle does, or clicks land on the wrong entry.
        int at = x + PAD;
        for (ToolItem item : items) {
            if (item.isActive()) {
                item.paint(g, at, y + PAD);
                at += item.getWidth();
            }
        }
    }
}
