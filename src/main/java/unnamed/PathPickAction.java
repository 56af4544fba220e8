package unnamed;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractAction;

/** Lets the user pick a file (from the folder of the one held) and writes its path to a page under a key. */
public class PathPickAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private final transient Page2 page;
    private final transient Object key;

    public PathPickAction(String name, Page2 page, Object key) {
        super(name);
        this.page = page;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object old = page.getValue(key);
        // The chooser starts in the folder of the held path; a null or empty value gives it no
        // start folder.
        Path start = old == null || old.toString().isEmpty() ? null : Paths.get(old.toString()).toAbsolutePath().getParent();
        Path path = ExtendedFileChooser.chooseFile("", start,
                e.getSource() instanceof ActionItem2 item ? item.getComponent() : null);
        if (path != null) {
            // Only a chosen path is written; cancelling leaves the old value in place.
            page.setValue(key, path.toString(), true);
        }
    }
}
