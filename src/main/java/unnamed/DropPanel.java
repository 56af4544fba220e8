package unnamed;

import javax.swing.JPanel;

/** The content panel of a {@link ScanImportDialog}: a file dropped on it is taken as the source image. */
public class DropPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public DropPanel(ScanImportDialog dialog) {
        // Files dropped on the panel reach the dialog through this drop target.
        setDropTarget(new FileDropTarget(dialog));
    }
}
