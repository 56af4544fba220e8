package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Dialog that shows a check-box tree table (segments and their actions) so the user can tick the actions an entry
 * takes part in. Its listeners hand their changes to {@link #runLater(Runnable)}, which runs them on the event thread
 * after the click has been handled.
 */
public class MainWindow2 extends JDialog {

    private final JXTreeTable treeTable;

    /**
     * @param owner the frame the dialog belongs to (may be null)
     * @param model the tree of segments and actions
     * @param title the title of the dialog
     */
    public MainWindow2(JFrame owner, NodeTreeTableModel model, String title) {
        // Passing false makes the dialog modeless, so the owner stays usable while it is open.
        super(owner, title, false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        treeTable = new JXTreeTable(model);
        // With the root hidden, the segments appear as the top rows.
        treeTable.setRootVisible(false);
        // Every segment starts open, with its actions showing.
        treeTable.expandAll();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 500));
        pack();
        setLocationRelativeTo(owner);
    }

    /** @return the tree table the dialog shows */
    public JXTreeTable getTreeTable() {
        return treeTable;
    }

    /**
     * Runs a change on the event thread once the current event is done, then repaints the tree table.
     *
     * @param task the change to make
     */
    public void runLater(Runnable task) {
        SwingUtilities.invokeLater(() -> {
            task.run();
            // The repaint follows the task in the same queued run, so it draws the changed state.
            treeTable.repaint();
        });
    }
}
