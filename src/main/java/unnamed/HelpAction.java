package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The Help button of the main toolbar ({@link MainToolBar}): shows the active device file's revision, type and
 * description and the view settings in a message box.
 */
public class HelpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public HelpAction(MainToolBar toolBar, String name) {
        super(name);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfigStore store = toolBar.controller;
        FileWrapper file = store.getActiveFile();
        // With no active file, only the settings line is shown. Otherwise the revision and type go
        // on one line and the description on the next.
        String text = file == null ? "" : file.getRevision() + " " + file.getTypeName() + "\n" + file.getDescription()
                + "\n";
        text += store.getMode() + " / " + store.getType() + " / " + store.getOption();
        // The box is centred over the toolbar and titled with the action's name; a null name shows
        // as "null".
        JOptionPane.showMessageDialog(toolBar.getToolBar(), text, String.valueOf(getValue(NAME)),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
