/*
 * Tests the scene object tree model. It covers the rows a tree table shows for the model's items,
 * removal of a nested item, which events the dialog callbacks fire, and how expansions are
 * recorded in the column model. Items are lambdas returning a fixed name and are compared by
 * identity. Swing work runs on the event thread, and all windows are disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The scene object tree ({@link TreeModel}, {@link TreeNode4}) in a tree table, its events and its expansions. */
class TreeModelTest {

    private final SceneObject a = () -> "a";
    private final SceneObject b = () -> "b";
    private final SceneObject c = () -> "c";

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    /**
     * Unwraps each visible row down to its scene object, so the list follows row order and can be
     * compared with an expected order.
     */
    private static List<SceneObject> shown(TreeTable table) {
        List<SceneObject> items = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            TreeNodeWrapper node = (TreeNodeWrapper) table.getPathForRow(row).getLastPathComponent();
            items.add(((TreeNode4) node.getData().getItem()).getItem());
        }
        return items;
    }

    /** The items whose rows the model recorded as expanded. */
    private static java.util.Set<?> expanded(ColumnSpec spec) {
        // The set is private, so it is read by reflection; a missing field becomes an
        // AssertionError and fails the test.
        try {
            java.lang.reflect.Field field = ColumnSpec.class.getDeclaredField("expanded");
            field.setAccessible(true);
            return (java.util.Set<?>) field.get(spec);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a fresh table from the model's collected result on each call, so it shows the model's
     * state at that moment.
     */
    private static TreeTable tableOf(TreeModel model) {
        ColumnSpec spec = new ColumnSpec(null, new String[] {"name"});
        TreeTable table = new TreeTable(spec, new TreeRenderer(null, null, 16, 16), 18);
        table.setRootNode(spec.wrap(model.collectResult(), null));
        return table;
    }

    @Test
    void sceneObjectsShownAddedAndRemoved() throws Exception {
        TreeModel model = new TreeModel(new Workspace(null), null, List.of(a, b));
        Gui.onEdt(() -> assertEquals(List.of(a, b), shown(tableOf(model))));

        // Adding c and removing a leaves b then c, the order checked next.
        model.root.addItem(c);
        model.root.removeItem(a);
        Gui.onEdt(() -> assertEquals(List.of(b, c), shown(tableOf(model))));
    }

    @Test
    void itemTwoLevelsDownRemovedAlone() {
        TreeModel model = new TreeModel(new Workspace(null), null, List.of(a));
        TreeNode4 node = model.root.getChildren().get(0);
        // b sits two levels down under the only child; removing it through the root takes it out
        // of that child and leaves the child as a leaf.
        node.addItem(b);
        model.root.removeItem(b);
        assertEquals(List.of(node), model.root.getChildren());
        assertTrue(node.isLeaf());
    }

    @Test
    void changesFireTreeEvents() {
        TreeModel model = new TreeModel(new Workspace(null), null, List.of(a));
        List<String> fired = new ArrayList<>();
        model.addListener(new TreeListener() {
            public void onTreeUpdate(NodeEvent e) { fired.add("update"); }
            public void onTreeModelChange(NodeEvent e) { fired.add("change"); }
            public void onAddNode(NodeEvent e) { fired.add("add"); }
            public void onRemoveNode(NodeEvent e) { fired.add("remove"); }
            public void onDeleteNode(NodeEvent e) { fired.add("delete"); }
        });
        DialogEvent event = new DialogEvent();
        // Of these three calls, the listener is expected to see exactly a change and then an
        // update; add, remove and delete never fire.
        model.onUpdate(event);
        model.onAttach(event);
        model.onCreate(new DialogEvent());
        assertEquals(List.of("change", "update"), fired);
    }

    @Test
    void expansionsRecorded() throws Exception {
        TreeModel model = new TreeModel(new Workspace(null), null, List.of(a, b));
        ColumnSpec spec = new ColumnSpec(null, new String[] {"name"});
        TreeNodeWrapper root = spec.wrap(model.collectResult(), null);
        spec.setRoot(root);
        Gui.onEdt(() -> {
            // The model is set before the expansion handler is added, and the handler records the
            // expanded item in the spec's private set.
            TreeNodeSource tree = new TreeNodeSource();
            tree.setModel(spec);
            tree.addTreeExpansionListener(new TreeExpansionHandler());
            TreePath path = new TreePath(root);
            // Collapsing first makes the set start without the root.
            tree.collapsePath(path);
            assertFalse(expanded(spec).contains(model.root));
            tree.expandPath(path);
            // The wrapper's data item is model.root itself, the object the set is checked for.
            assertSame(model.root, root.getData().getItem());
            assertTrue(expanded(spec).contains(model.root));
            tree.collapsePath(path);
            assertFalse(expanded(spec).contains(model.root));
        });
    }
}
