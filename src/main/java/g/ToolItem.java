package g;

import java.awt.Graphics2D;
import java.awt.Point;

import unnamed.MouseEventType;

/**
 * An entry of a bar drawn over a view ({@link OverlayBar}): a button, a separator or a bar of its own. The bar lays
 * its entries out in a row and hands them the mouse events that fall on them.
 */
public abstract class ToolItem {

    /** the place of the entry in its bar */
    protected int index;
    /**
     * Entries start active.
     */
    private boolean active = true;

    /**
     * The int is boxed, so this never returns null.
     */
    public Integer getIndex() {
        return index;
    }

    /** @return whether the entry is shown and takes events */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Handles a mouse event that falls on the entry.
     *
     * @param type the kind of event
     * @param at where it fell, from the entry's top left corner
     * @return whether the entry took it
     */
    protected boolean handle(MouseEventType type, Point at) {
        // By default an entry takes no events; buttons override this.
        return false;
    }

    /** Draws the entry with its top left corner at (x, y). */
    protected abstract void paint(Graphics2D g, int x, int y);
}
