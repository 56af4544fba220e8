/*
 * Tests that a right-button press in the action tree table, with no row selected, unchecks the
 * checked node. The window is built and the press delivered on the Swing event thread, and every
 * window is disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Clicks in the entry's action table ({@link TreeClickListener}). */
class TreeClickListenerTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void rightClickWithNoRowSelectedOnlyUnchecksTheRows() throws Exception {
        CheckTreeNode root = new CheckTreeNode(null, false, false);
        // The child starts checked, so the false read after the press shows the press changed it.
        CheckTreeNode node = new CheckTreeNode(new ActionItem("act", null), true, true);
        root.getChildren().add(node);
        Gui.onEdt(() -> {
            MainWindow2 window = new MainWindow2(null, new NodeTreeTableModel(root, new String[] {"name", "on"}), "");
            JXTreeTable table = window.getTreeTable();
            // The press is at (5, 5) with click count 1, popup trigger set and button 3, sent
            // straight to the listener rather than through the event queue.
            new TreeClickListener(table, null, new Workspace(null), null, window).mousePressed(
                    new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
        });
        assertFalse(node.isChecked());
    }
}
