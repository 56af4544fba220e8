/*
 * Expands a tree of TreeNode3 through NodeExpander over a NodeGraph, step by step. Each node
 * carries some LineRecords, and the expander collects them as results. The tests check which nodes
 * each call returns, how many progress events and results build up, and that the expander stops
 * once the tree is exhausted. They also check that a cancel flag or a node filter stops expansion.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/** Breadth-first expansion of a node graph in steps ({@link NodeExpander}). */
class NodeExpanderTest {

    private static List<LineRecord> records(int n) {
        // Record i has x and index equal to i, so the n records of one node differ from each
        // other.
        List<LineRecord> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int index = i;
            list.add(new LineRecord() {
                public float getX() { return index; }
                public float getY() { return 0; }
                public float getZ() { return 0; }
                public int getSegment() { return 0; }
                public int getIndex() { return index; }
            });
        }
        return list;
    }

    private static List<String> ids(List<TreeNode3> nodes) {
        List<String> ids = new ArrayList<>();
        nodes.forEach(n -> ids.add(n.getId()));
        return ids;
    }

    @Test
    void expandsBreadthFirstInStepsToTheEnd() {
        TreeNode3 root = new TreeNode3("r", records(1));
        TreeNode3 a = new TreeNode3("a", records(2));
        TreeNode3 b = new TreeNode3("b", records(2));
        TreeNode3 a1 = new TreeNode3("a1", records(3));
        root.getChildren().add(a);
        root.getChildren().add(b);
        a.getChildren().add(a1);
        // r has 1 record, its children a and b have 2 each, and a's child a1 has 3: 8 records in
        // all.
        NodeExpander expander = new NodeExpander(new NodeGraph(root), root);
        List<ProgressEvent> progress = new ArrayList<>();
        // Each progress event the expander fires is appended to the list.
        expander.getListeners().add(progress::add);

        // The first call, with 2, returns r and then its children a and b, breadth first. The call
        // with -1 takes the rest, a1, after which the expander reports itself exhausted.
        assertEquals(List.of("r", "a", "b"), ids(expander.expand(2, null, new AtomicBoolean(false))));
        assertEquals(List.of("a1"), ids(expander.expand(-1, null, new AtomicBoolean(false))));
        assertTrue(expander.isExhausted());
        assertEquals(5, progress.size(), "one progress event a step");
        // getResults holds all 1 + 2 + 2 + 3 = 8 records, while getNewResults holds only a1's 3
        // from the last call.
        assertEquals(8, expander.getResults().size());
        assertEquals(3, expander.getNewResults().size());
        // Once exhausted, a further expand returns null.
        assertNull(expander.expand(-1, null, new AtomicBoolean(false)));

        assertEquals(8, expander.findPaths(100).size());
        // A second findPaths call gives the same 8, so calling it does not add paths.
        assertEquals(8, expander.findPaths(100).size());
    }

    @Test
    void filterAndCancelStopTheExpansion() {
        TreeNode3 root = new TreeNode3("r", records(1));
        root.getChildren().add(new TreeNode3("a", records(1)));
        root.getChildren().add(new TreeNode3("skip", records(1)));
        NodeExpander expander = new NodeExpander(new NodeGraph(root), root);

        // With the cancel flag already set, expand returns null. The expandUntil call below still
        // starts from r, so nothing was taken.
        assertNull(expander.expand(-1, null, new AtomicBoolean(true)));
        // The filter refuses the node named skip, so only r and a come back.
        assertEquals(List.of("r", "a"), ids(expander.expandUntil(10, 10, n -> !n.getId().equals("skip"),
                new AtomicBoolean(false))));
        // After that call, expandBy(1) yields null.
        assertNull(expander.expandBy(1));
    }
}
