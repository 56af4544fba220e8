package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double-clicking a row of a {@link ProfileDialog} opened on a target confirms the dialog with that row's entry.
 * In an {@link ItemListDialog}, a double click applies the item and the popup trigger opens its context menu.
 */
public class MouseHandler extends MouseAdapter {

    private final ProfileDialog dialog;
    private final ItemListDialog listDialog;

    /** @param dialog the dialog */
    public MouseHandler(ProfileDialog dialog) {
        this.dialog = dialog;
        this.listDialog = null;
    }

    /** @param dialog the dialog */
    public MouseHandler(ItemListDialog dialog) {
        this.dialog = null;
        this.listDialog = dialog;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (listDialog != null && e.isPopupTrigger()) {
            listDialog.showContextMenu(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Some platforms report the popup trigger on press and others on release, so both are
        // checked.
        mousePressed(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (listDialog != null) {
            if (e.getClickCount() == 2) {
                listDialog.openSelected();
            }
            // A list dialog never reaches the profile dialog's branch.
            return;
        }
        // A double click confirms only when the dialog has a target and a chosen result.
        if (e.getClickCount() == 2 && dialog.hasTarget() && dialog.getResult() != null) {
            dialog.confirm();
        }
    }
}
