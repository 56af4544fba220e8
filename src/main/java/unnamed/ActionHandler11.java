/*
 * Saves the workspace as one gzip-compressed stream to a file the user picks: the header is
 * written first through FormBuilder, then each block writes itself in the map's value order. Any
 * failure is logged with its stack trace and shown in an error dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;
import javax.swing.JOptionPane;

/**
 * A button of the session window ({@link MainWindow4}): saves the project compressed (gzip) to a file chosen
 * (third file filter).
 */
class ActionHandler11 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler11(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = choose(MainWindow4.THIRD_FILE_FILTER);
        // A null file means the chooser gave no file, so nothing is created or written.
        if (file == null) {
            return;
        }
        Workspace controller = owner.getController();
        // Closing the outer stream also closes the gzip stream, which ends the compressed data.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            FormBuilder.write(out, controller.getHeader());
            // The loop walks a copy of the values, not the live map.
            for (Workspace.Block block : new ArrayList<>(controller.getEntries().values())) {
                block.writeTo(out);
            }
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
            JOptionPane.showMessageDialog(null, "Could not save " + file + ": " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
