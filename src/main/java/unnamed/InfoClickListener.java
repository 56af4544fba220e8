package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Shows the details of the chosen project ({@link AccountFormatter}) when the project chooser's info icon is
 * clicked.
 */
public class InfoClickListener extends MouseAdapter {

    private final ProjectChooserDialog dialog;

    public InfoClickListener(ProjectChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ExtensionPackage project = dialog.getProject();
        // When no project is chosen, a click does nothing.
        if (project != null) {
            // With the chooser as parent, the message appears over it.
            JOptionPane.showMessageDialog(dialog, AccountFormatter.format(project), project.getTitle(),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
