package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Helpers of the context menus: which kind of view a component belongs to, and the sub-menu that locates targets
 * in each point of view.
 */
public final class Actions {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Actions() {
    }

    /**
     * Obfuscation leftover read by the menu builders: null on the normal path.
     */
    public static int[] getFlags() {
        return null;
    }

    /**
     * Obfuscation leftover read by the menu builders: null on the normal path.
     */
    public static int[] getIndexes() {
        return null;
    }

    /**
     * @param component a component, or null
     * @return the kind of the view the component is (or lies in), {@link ViewType#UNKNOWN} when none
     */
    public static ViewType getViewType(Component component) {
        // getAncestorOfClass starts at the parent, so a component that is itself a BaseView is
        // checked first; a null component yields no view.
        BaseView view = component instanceof BaseView v ? v
                : (BaseView) SwingUtilities.getAncestorOfClass(BaseView.class, component);
        // A view whose kind is unset counts as UNKNOWN too, so callers never get null.
        return view == null || view.getViewType() == null ? ViewType.UNKNOWN : view.getViewType();
    }

    /**
     * @param targets   the targets to locate
     * @param component the component the menu is opened on
     * @return a sub-menu with one entry per point of view that locates the targets there, or null when there are
     *         fewer than two points of view
     */
    public static SubMenu createLocateMenu(List<DisplayTarget> targets, Component component) {
        List<BaseView> views = AppContext9.getInstance().getPointsOfView(true);
        // A locate menu needs at least two views to choose from; null or empty targets give no
        // menu either.
        if (views.size() < 2 || targets == null || targets.isEmpty()) {
            return null;
        }
        SubMenu menu = new SubMenu(ActionKind.LOCATE.getLabel());
        for (BaseView view : views) {
            // The flag is true only for the entry of the view the menu was opened on; each action
            // captures its own view and the same target list.
            menu.addChildren(new MenuItem(new FormattedText(String.valueOf(view.getName())), view == component,
                    (String) null, () -> AppContext7.getInstance().locateAllIn(view, targets)));
        }
        return menu;
    }
}
