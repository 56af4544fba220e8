/*
 * Tests AbstractExporter. build turns a TreeNode2 tree into layers under a new root, and writeFile
 * writes a layer as a pack. The test checks names, child order, colour, the node-to-layer map and
 * the count build adds up.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractExporterTest {

    /**
     * Children are added in argument order, which the layer order below keeps.
     */
    private static TreeNode2 node(String name, TreeNode2... children) {
        TreeNode2 node = new TreeNode2();
        node.setName(name);
        for (TreeNode2 child : children) {
            node.addChild(child);
        }
        return node;
    }

    @Test
    void treeBuiltIntoElementsWithLayersNumberedInOrder() {
        TreeNode2 pipes = node("pipes");
        TreeNode2 root = node("plant", node("walls"), pipes);
        PropertyMap built = new PropertyMap();
        // A one-element array lets build add to the total; after this three-node tree it reads 6.
        int[] total = {0};

        // built receives an entry for each source node, mapped to the layer made for it.
        EventBus tree = AbstractExporter.build(root, Color.BLUE, new Handle(), built, total, 2);

        ClassLoaderRef top = tree.getRoot().getNodes().get(0);
        assertEquals("plant", top.getName());
        // The top element's layer hangs directly under the tree's root layer.
        assertSame(tree.getRoot().getLayer(), top.getLayer().getParent());
        assertEquals(Color.BLUE, top.getLayer().getColor());
        List<String> names = new ArrayList<>();
        top.getNodes().forEach(ref -> names.add(ref.getName()));
        assertEquals(List.of("walls", "pipes"), names);
        // built.get and the ref recorded for a node lead to the same layer.
        assertSame(built.getRef(pipes).getLayer(), built.get(pipes));
        assertEquals("pipes", built.getRef(pipes).getLayer().getName());
        assertEquals(6, total[0]);
    }

    @Test
    void layerWrittenAsAPackFailsWhereItsIndexNameIsBlank(@TempDir Path dir) {
        Layer layer = new Layer(null, "plant", "", 0L, null);
        // writeFile reports its failure as an IOException, which the test expects for this layer.
        assertThrows(IOException.class, () -> AbstractExporter.writeFile(layer, dir.resolve("plant.msz2").toString()));
    }
}
