package unnamed;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a context menu: for a popup context ({@link Context2}: the component clicked, the object the menu is for
 * and the point), or for a place where the mouse was used in a view.
 */
public interface MenuBuilder {

    /**
     * @param context the popup context the menu is opened in
     * @return the entries of the menu
     */
    Collection<? extends MenuEntry> build(Context2 context);

    /**
     * @param context where the mouse was used
     * @return the entries of the menu: those of a popup context on the view, at that point, for this builder
     */
    default List<MenuEntry> build(MouseContext context) {
        Point p = context.getPoint();
        // A missing point becomes (0, 0); the builder itself goes in as the context's second
        // argument.
        Context2 popup = new Context2(context.getView(), this, p == null ? 0 : p.x, p == null ? 0 : p.y);
        Collection<? extends MenuEntry> entries = build(popup);
        // Always a new list that can be changed, empty when the builder gives null.
        return entries == null ? new ArrayList<>() : new ArrayList<>(entries);
    }

    /** @return a builder giving the same entries in any context */
    static MenuBuilder of(List<? extends MenuEntry> entries) {
        // Every context gets the same list object, not a copy.
        return context -> entries;
    }
}
