package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The toolbar's report button: the window exports the items of the source's container.
 */
public class ReportAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Only the window is kept; the export runs on it each time the button fires.
     */
    private final MainWindow3 window;

    public ReportAction(MainWindow3 window, String name, ItemUtil container) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.exportItems();
    }
}
