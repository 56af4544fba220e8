package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPopupMenu;

/**
 * A popup (right-click) context: the component that was clicked, the object the menu is for and the point of the
 * click in the component. Its entries come from that object: a {@link MenuBuilder} builds them for the context.
 * {@link #show()} opens the menu there.
 */
public class Context2 {

    private final Component invoker;
    private final Object data;
    private final int x;
    private final int y;

    /**
     * @param invoker the component clicked
     * @param data    the object the menu is for
     * @param x       the point of the click, in the component
     * @param y       the point of the click, in the component
     */
    public Context2(Component invoker, Object data, int x, int y) {
        this.invoker = invoker;
        this.data = data;
        this.x = x;
        this.y = y;
    }

    /**
     * @param point the point of the click, in the component
     * @param atMouse unused: the menu opens at the point
     */
    public Context2(Component invoker, Object data, java.awt.Point point, boolean atMouse) {
        // atMouse is ignored, and point must not be null.
        this(invoker, data, point.x, point.y);
    }

    /**
     * @return the component clicked
     */
    public Component getInvoker() {
        return invoker;
    }

    /**
     * @return the component clicked (a table the program knows, a view, ...)
     */
    public Component getPrimary() {
        return invoker;
    }

    /**
     * @return the object the menu is for
     */
    public Object getData() {
        return data;
    }

    /**
     * @return the view model the menu is opened on: the object the menu is for when it builds its own menu (a
     *         {@link MenuBuilder} such as a {@link BaseMenu}), otherwise null
     */
    public Object getActiveView() {
        return data instanceof MenuBuilder || data instanceof BaseMenu ? data : null;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * @return the title of the menu: a context menu has none (null)
     */
    public String getMenuTitle() {
        return null;
    }

    /**
     * @return a description of the context for log lines
     */
    public String getLabel() {
        // For example "JTable/item@10,20". A missing component prints "-" and null data prints
        // "null".
        return (invoker == null ? "-" : invoker.getClass().getSimpleName()) + "/" + data + "@" + x + "," + y;
    }

    /**
     * @return the same context for another object (the same component and point)
     */
    public Context2 bind(Object other) {
        // A new context, leaving this one unchanged.
        return new Context2(invoker, other, x, y);
    }

    /**
     * @return the entries of the menu, built by the object the menu is for (a new list; empty when it builds none)
     */
    public Collection<MenuEntry> getMenuEntries() {
        Collection<MenuEntry> entries = new ArrayList<>();
        // An object that is both a MenuBuilder and a NodeBase builds its entries as a MenuBuilder.
        if (data instanceof MenuBuilder builder) {
            Collection<? extends MenuEntry> built = builder.build(this);
            // A null result counts as no entries.
            if (built != null) {
                entries.addAll(built);
            }
        } else if (data instanceof NodeBase node) {
            java.util.List<MenuEntry> found = node.findEntries(this);
            if (found != null) {
                entries.addAll(found);
            }
        }
        return entries;
    }

    /**
     * @return the popup menu of the context's entries
     */
    public JPopupMenu createPopupMenu() {
        return MenuUtils.buildMenuModel(this).createPopupMenu();
    }

    /**
     * Opens the menu at the point of the click, when it has entries and the component is on screen.
     *
     * @return the menu (shown or not)
     */
    public JPopupMenu show() {
        JPopupMenu popup = createPopupMenu();
        // Swing can only show a popup on a component that is on screen. An empty menu is not
        // shown, but it is still returned.
        if (popup.getComponentCount() > 0 && invoker != null && invoker.isShowing()) {
            popup.show(invoker, x, y);
        }
        return popup;
    }
}
