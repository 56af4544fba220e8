package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** A transform node of a model's scene, built as a region carrying its transform rows. */
class TransformInfoNodeTest {

    @Test
    void buildsRegionCarryingRows() {
        TransformInfoNode node = new TransformInfoNode();
        node.transform.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));
        node.offsetX = 0.1;
        node.offsetY = 0.2;
        node.offsetZ = 0.3;
        node.scale = 2.5;
        // The attribute under the blank key survives for get, even though the blank key in
        // getProperties holds the scale.
        node.attributes.put("", "from file");
        node.attributes.put("layer", "L1");

        DeviceInfo item = node.createState(false, AppContext7.getInstance(), new PackageBase(), true, false);

        SelectionRegion region = assertInstanceOf(SelectionRegion.class, item);
        // the rows' keys are blank hidden text: each row overwrites the one before, the scale (put last) holds,
        // and the node's attributes add only what the rows did not set
        assertEquals(Map.of("", "2.5", "layer", "L1"), region.getProperties());
        assertEquals("L1", region.get("layer"));
        // get and getProperties disagree on the blank key, and both answers are pinned.
        assertEquals("from file", region.get(""));
    }
}
