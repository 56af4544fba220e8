package unnamed;

import java.awt.Point;

/**
 * Where a mouse action happened: in which view and at which point of it. Context menus are built for it.
 */
public class MouseContext {

    private final BaseView view;
    private final Point point;

    public MouseContext(BaseView view, Point point) {
        this.view = view;
        // Point is mutable, so it is copied in here and out in getPoint; later changes to the
        // caller's point do not move the context.
        this.point = point == null ? null : new Point(point);
    }

    /**
     * @param at the point in the view (null when the mouse is outside)
     * @return the same context at another point
     */
    public MouseContext at(Point at) {
        return new MouseContext(view, at);
    }

    /**
     * @return the view, or null
     */
    public BaseView getView() {
        return view;
    }

    /**
     * @return the point in the view, or null
     */
    public Point getPoint() {
        return point == null ? null : new Point(point);
    }
}
