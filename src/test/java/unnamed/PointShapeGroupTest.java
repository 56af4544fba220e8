/*
 * Builds point groups from generated line records and checks their size, bounds and geometry. One
 * group is attached to a live Java 3D scene so that its setters, clear and detach all run on a
 * live node. Further tests cover an empty record list and the point size taken from the
 * preferences.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Locale;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.VirtualUniverse;
import org.junit.jupiter.api.Test;

import geometry.Color3f;
import geometry.GridSize;

class PointShapeGroupTest {

    private static List<LineRecord> cloud(int n) {
        List<LineRecord> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Point i lies at (i, 2i, -i), so the bounds below follow directly from n.
            final float v = i;
            list.add(new LineRecord() {
                public float getX() { return v; }
                public float getY() { return 2 * v; }
                public float getZ() { return -v; }
                public int getSegment() { return 0; }
                public int getIndex() { return -1; }
            });
        }
        return list;
    }

    @Test
    void cloudInLiveBranchIsUpdatedHiddenAndCleared() {
        PointShapeGroup group = new PointShapeGroup(cloud(12), null);
        assertEquals(12, group.getSize());
        // With 12 points i runs from 0 to 11, so the largest x is 11 and the smallest z is -11.
        assertEquals(11.0, group.getContainer().getMax().x, 1e-6);
        assertEquals(-11.0, group.getContainer().getMin().z, 1e-6);
        Shape3D shape = (Shape3D) group.getChild(0);
        assertEquals(12, ((PointArray) shape.getGeometry()).getVertexCount());

        Locale locale = new Locale(new VirtualUniverse());
        BranchGroup root = new BranchGroup();
        // Java 3D needs ALLOW_CHILDREN_WRITE on the parent, set before it goes live, for the later
        // detach of a live child.
        root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        root.addChild(group);
        // Adding the branch graph makes root and group live, so everything below runs under
        // live-node rules.
        locale.addBranchGraph(root);
        assertTrue(group.isLive());

        assertTrue(group.update(new Color3f(0, 1, 0)));
        // A colour update reports true and a null colour reports false.
        assertFalse(group.update(null));
        group.setAttributes(new GridSize(3, 4), 0.5f, 0.2f, 0.1f, 8f, 1);
        group.setDepth(2.0);
        group.setSize(4f);
        group.setHighlighted(true);
        group.applyMaterial(true, new MaterialSpec(0.3f, 0.7f, java.awt.Color.RED, 16f));
        group.setVisible(false);
        group.setEnabled(true);
        assertTrue(group.isHighlighted());
        ShaderAppearance appearance = (ShaderAppearance) shape.getAppearance();
        assertTrue(appearance.getShaderAttributeSet().size() > 0);
        // clear empties the shape's shader attribute set, which the setters above had filled.
        group.clear();
        assertEquals(0, appearance.getShaderAttributeSet().size());
        group.detach();
        assertFalse(group.isLive());
        // Removing all locales releases the universe built for this test.
        locale.getVirtualUniverse().removeAllLocales();
    }

    @Test
    void emptyRecordListGivesNoShapeData() {
        PointShapeGroup group = new PointShapeGroup(new ArrayList<>(), null);
        assertEquals(0, group.getSize());
        assertNotNull(group.getContainer());
        // With no records the container still exists but is not valid, and the shape carries no
        // geometry.
        assertFalse(group.getContainer().isValid());
        assertEquals(null, ((Shape3D) group.getChild(0)).getGeometry());
    }

    @Test
    void pointSizeFollowsTheSettings() {
        // The style starts at size 1 so the preference value of 3 must be what changes it.
        PointShapeGroup.setPointStyle(1f, false);
        App app = new App();
        app.getPreferences().put(AppContext7.POINT_SIZE, 3.0);
        app.refresh(null);
        assertEquals(3.0f, PointShapeGroup.getPointAttributes().getPointSize(), 0f);
        assertFalse(PointShapeGroup.isPointAntialias());
    }
}
