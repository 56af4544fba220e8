/*
 * Covers two things: linking from a tree table and building the tree of a link. In the first test,
 * a press on the check column of the tree table toggles the link between an action and a link. The
 * node's check state, the action's links and the link's actions are checked to agree after each
 * press. In the second test, ModelNode2 builds a tree from a link that holds its action, finds the
 * link's node, and becomes a leaf again once the link is removed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Linking an action's links from the check column of a tree table ({@link TreeTableMouseListener}), and the
 * tree of a link with its actions ({@link ModelNode2}). */
class TreeTableMouseListenerTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void checkColumnClickLinksAndUnlinks() throws Exception {
        LinkItem link = new LinkItem(new LinkTarget("e1", "event"));
        CheckTreeNode root = new CheckTreeNode(null, false, false);
        CheckTreeNode node = new CheckTreeNode(link, false, true);
        root.getChildren().add(node);
        ActionItem action = new ActionItem("act", null);
        MainWindow2[] window = new MainWindow2[1];
        Gui.onEdt(() -> window[0] = new MainWindow2(null,
                new NodeTreeTableModel(root, new String[] {"name", "linked"}), "links"));
        JXTreeTable table = window[0].getTreeTable();
        TreeTableMouseListener listener =
                new TreeTableMouseListener(null, table, action, new Workspace(null), window[0]);

        // The first press links and the second unlinks, so the expected state alternates true,
        // false.
        for (boolean linked : new boolean[] {true, false}) {
            Gui.onEdt(() -> {
                // Row 0 and column 1 (the "linked" column) are selected before the press, as the
                // listener works on the selected cell.
                table.setRowSelectionInterval(0, 0);
                table.setColumnSelectionInterval(1, 1);
                listener.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false,
                        MouseEvent.BUTTON1));
            });
            // An empty task on the event thread returns only after the work queued by the press
            // has run.
            Gui.onEdt(() -> { });
            assertEquals(linked, node.isChecked());
            assertEquals(linked, action.getLinks().contains(link));
            assertEquals(linked, link.getActions().contains(action));
        }
    }

    @Test
    void linkTreeHoldsItsActions() {
        LinkItem link = new LinkItem(new LinkTarget("e1", "event"));
        ActionItem action = new ActionItem("act", null);
        // Linking the action puts it under the link, where the tree below finds it as the link
        // node's first child.
        link.setLinked(action, true);
        ModelNode2 root = new ModelNode2(ModelKind.TagElements);
        root.addModel(link);

        TreeNode tree = root.toTree(true);
        TreeNode linkNode = (TreeNode) tree.getChildAt(0);
        assertSame(link, root.findNode(link).getModel());
        assertSame(action, ((TreeNode) linkNode.getChildAt(0)).getValue());
        // The value at "target.name" is the name given as the second argument of the LinkTarget.
        assertEquals("event", root.findNode(link).getValueText("target.name"));

        root.removeNode(link);
        // After removal the root has no children left, and its tree has none either.
        assertTrue(root.isLeaf());
        assertFalse(root.toTree(true).getChildCount() > 0);
    }
}
