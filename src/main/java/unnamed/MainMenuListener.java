package unnamed;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Listens to the menu of the {@link MainFrame} test window: when the menu opens, its items are enabled as long as
 * the frame is showing.
 */
public class MainMenuListener implements MenuListener {

    private final MainFrame frame;

    public MainMenuListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        if (e.getSource() instanceof JMenu menu) {
            for (int i = 0; i < menu.getItemCount(); i++) {
                // getItem returns null for separators and other components that are not menu
                // items, so those are skipped.
                if (menu.getItem(i) != null) {
                    // Items follow the frame's visibility each time the menu opens, so a hidden
                    // frame disables them all.
                    menu.getItem(i).setEnabled(frame.isShowing());
                }
            }
        }
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
