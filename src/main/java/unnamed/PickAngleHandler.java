/*
 * Works only when fired by an ActionItem2 that has a page: it offers that page's stored rotation,
 * or 0, for editing and writes back the number typed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Asks the rotation of an image in degrees and writes it to the image ({@link LocationKey#IMAGE_ROTATION}). */
public class PickAngleHandler extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public PickAngleHandler(Object owner, String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any other source leaves nothing to read or write, so the action does nothing.
        if (!(e.getSource() instanceof ActionItem2 item) || item.getPage() == null) {
            return;
        }
        Page2 page = item.getPage();
        Object old = page.getValue(LocationKey.IMAGE_ROTATION);
        String text = JOptionPane.showInputDialog(item.getComponent(), "", old == null ? "0" : old.toString());
        // A null text means the dialog was cancelled, and the stored rotation stays as it was.
        if (text != null) {
            try {
                // " 90 " is trimmed and stored as 90.0; text that is not a number is logged and
                // the old value kept.
                page.setValue(LocationKey.IMAGE_ROTATION, Double.valueOf(text.trim()), true);
            } catch (NumberFormatException ex) {
                Log.logger.warn(Log.describe(ex));
            }
        }
    }
}
