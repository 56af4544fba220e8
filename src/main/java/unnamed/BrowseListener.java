package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * The browse button of a link records panel: picks a file whose path becomes the value of the link.
 */
public class BrowseListener implements ActionListener {

    private final SettingsPanel panel;

    public BrowseListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // Cancelling leaves the field as it was; each click opens a new chooser at the default
        // directory.
        if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            panel.valueField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
