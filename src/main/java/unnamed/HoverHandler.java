package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * Mouse listener on the header of a {@link SubMenu}: a click on the header itself (not on one of its entries) runs
 * the sub-menu's default action and closes the menu, as choosing its default entry would.
 */
public class HoverHandler extends MouseAdapter {

    private final SubMenu menu;

    public HoverHandler(SubMenu menu) {
        this.menu = menu;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Double clicks, and clicks on a disabled menu, do nothing.
        if (e.getClickCount() != 1 || !menu.isEnabled()) {
            return;
        }
        Runnable action = menu.getAction();
        // NO_OP means there is no default action, and the menu then stays open.
        if (action == CollectionUtils.NO_OP) {
            return;
        }
        // Clearing the selected path closes the whole menu before the action runs.
        MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[0]);
        action.run();
    }
}
