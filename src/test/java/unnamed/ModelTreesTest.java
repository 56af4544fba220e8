/*
 * Builds CheckTreeModel and ItemListModel over short lists and checks their snapshots. The root
 * gets one child per element, in list order, and each child holds the element itself as its value.
 * The models are built with null for their first two arguments, and snapshots and listener lists
 * work without them. The listener test shows that adding the same listener twice registers it
 * once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The models behind the session window's bookmark and log tabs ({@link CheckTreeModel}, {@link ItemListModel}): the
 * snapshot a tab's tree table shows, and their listener lists.
 */
class ModelTreesTest {

    @Test
    void bookmarkSnapshotHoldsOneNodePerSequence() {
        CameraSequence a = new CameraSequence("a");
        CameraSequence b = new CameraSequence("b");
        CheckTreeModel model = new CheckTreeModel(null, null, List.of(a, b));
        TreeNode root = model.createSnapshot();
        assertEquals(2, root.getChildCount());
        // assertSame shows that the node holds the very sequence object, in the same position as
        // in the list.
        assertSame(a, ((TreeNode) root.getChildAt(0)).getValue());
        assertSame(b, ((TreeNode) root.getChildAt(1)).getValue());

        // buildTree(null) empties the model, so the next snapshot's root has no children.
        model.buildTree(null);
        assertEquals(0, model.createSnapshot().getChildCount());
    }

    @Test
    void logSnapshotHoldsOneNodePerEntry() {
        NodeData entry = new NodeData("entry");
        ItemListModel model = new ItemListModel(null, null, List.of(entry));
        TreeNode root = model.snapshot();
        assertEquals(1, root.getChildCount());
        assertSame(entry, ((TreeNode) root.getChildAt(0)).getValue());
    }

    @Test
    void listenerIsRegisteredOnce() {
        CheckTreeModel model = new CheckTreeModel(null, null, List.of());
        // Every callback is empty; only the listener's identity matters here.
        PositionListener listener = new PositionListener() {
            public void notifyChanged(EventPayload p) { }
            public void notifyAdded(EventPayload p) { }
            public void notifyRemoved(EventPayload p) { }
            public void notifyMoved(EventPayload p) { }
            public void notifyStyled(EventPayload p) { }
            public void onPositionChanged(EventPayload p) { }
        };
        model.addListener(listener);
        // The second add of the same object is ignored, so a single remove leaves none.
        model.addListener(listener);
        assertEquals(1, model.getListeners().length);
        model.removeListener(listener);
        assertEquals(0, model.getListeners().length);
    }
}
