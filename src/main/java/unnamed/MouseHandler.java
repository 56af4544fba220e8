package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double-clicking a row of a {@link ProfileDialog} opened on a target confirms the dialog with that row's entry.
 */
public class MouseHandler extends MouseAdapter {

    private final ProfileDialog dialog;

    /** @param dialog the dialog */
    public MouseHandler(ProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && dialog.hasTarget() && dialog.getResult() != null) {
            dialog.confirm();
        }
    }
}
