package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * The import button of an item window ({@link MainWindow3}): the user chooses item files, they are imported into
 * the default group of the current source, what went wrong is shown, and the window's views are drawn again.
 */
public class ImportAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow3 window;

    public ImportAction(MainWindow3 window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainWindow3.fileFilter);
        chooser.addChoosableFileFilter(MainWindow3.alternateFileFilter);
        // Cancelling, or an error in the dialog, imports nothing and leaves the views as they
        // were.
        if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // the files go into the default group of the current source, as the window's own drops do
        DirNode group = App.getCurrentSource().getRootContainer().getCell(ColorType.DacElements).getRootDir();
        HelpInfo log = new HelpInfo();
        boolean imported = true;
        for (File file : chooser.getSelectedFiles()) {
            // &= does not stop at a failure, so every file is still tried; imported stays true
            // only if all succeed. The importers share one log, so all messages collect there.
            imported &= new FileImporter(window.getProject(), log).importFile(file.getAbsolutePath(), group, null);
        }
        // Shown whenever anything was logged, even when every file was imported.
        if (!log.isEmpty()) {
            new DetailsDialog(String.valueOf(getValue(NAME)), "", log.getText(), window).setVisible(true);
        }
        // An empty selection leaves imported true, so the views are still drawn again.
        if (imported) {
            window.refreshViews();
        }
    }
}
