package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A modal dialog with a message and its details below (a log), with an OK button. The details can be saved to a file.
 */
public class DetailsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final String details;

    public DetailsDialog(String title, String message, String details, Component owner) {
        // Owner: the window holding the component, else the component itself when it is a window,
        // else none.
        super(owner == null ? null : SwingUtilities.getWindowAncestor(owner) != null ? SwingUtilities.getWindowAncestor(owner)
                : owner instanceof java.awt.Window ? (java.awt.Window) owner : null, title, ModalityType.APPLICATION_MODAL);
        // Null details become blank, so the text area and saving never see null.
        this.details = details == null ? "" : details;
        JTextArea area = new JTextArea(this.details, 15, 60);
        area.setEditable(false);
        JButton ok = new JButton("OK");
        // Disposed rather than hidden: the dialog's window is released once OK is pressed.
        ok.addActionListener(e -> dispose());
        getContentPane().add(new JLabel(message), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        getContentPane().add(ok, BorderLayout.SOUTH);
        pack();
        // After pack, so centring uses the final size; with no owner the dialog is centred on the
        // screen.
        setLocationRelativeTo(owner);
    }

    /** @return whether the details were written to the file (not when its name is blank) */
    public boolean saveDetailsToFile(String fileName) {
        // Only an empty name is refused; a name of spaces goes on to the write.
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        try {
            // Creates the file or overwrites an existing one, as UTF-8.
            Files.writeString(Path.of(fileName), details, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            // Only the message is logged; the caller learns of the failure through false.
            Log.logger.warn(e.getMessage());
            return false;
        }
    }
}
