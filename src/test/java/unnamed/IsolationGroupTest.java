/*
 * Tests IsolationGroup wrapped around an item, a Spheroid dome or a SphereItem. It covers the
 * group's isolation mode and the access answers it gives, point containment and counts taken from
 * the item, writing to and reading back from a byte stream, and attaching the group into the
 * item's layer under a FolderItem. The shared dome is 2 wide and 1 high at the origin, so a point
 * at height 0.5 on the axis is inside and one at 1.5 is outside. The action listener is reset
 * after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import isolation.IsolationMode;

class IsolationGroupTest {

    /** @return a dome of diameter 2 and height 1 at the origin */
    static Spheroid dome() {
        // refresh runs after the size is set, so the shape the group later queries has diameter 2
        // and height 1.
        Spheroid dome = new Spheroid(AppContext7.getInstance(), null);
        dome.setDiameter(2.0);
        dome.setHeight(1.0);
        dome.refresh();
        return dome;
    }

    @AfterEach
    void resetParts() {
        ActionHost.getListener().reset();
    }

    @Test
    void isolatedGroupHoldsItsItemAndShowsItsMode() {
        Spheroid dome = dome();
        // In EXCLUDE mode the group answers TRUE for AccessMode.EXCLUDE and FALSE for ISOLATE;
        // setting the mode to ISOLATE later makes the ISOLATE answer TRUE.
        IsolationGroup group = IsolationGroup.createIsolated(dome, false, IsolationMode.EXCLUDE);
        assertEquals(IsolationMode.EXCLUDE, group.getIsolationMode());
        assertEquals(Boolean.TRUE, group.getAccess(AccessMode.EXCLUDE));
        assertEquals(Boolean.FALSE, group.getAccess(AccessMode.ISOLATE));
        assertEquals(AccessLevel.ENABLED, group.getAccessLevel(AccessMode.IGNORE, null));
        assertTrue(group.hasChild());
        // Containment follows the dome: (0, 0, 0.5) is below its top at height 1, and (0, 0, 1.5)
        // is above it.
        assertTrue(group.containsPoint(0.0, 0.0, 0.5));
        assertFalse(group.containsPoint(0.0, 0.0, 1.5));
        // The triangle count is the wrapped item's own.
        assertEquals(dome.getTriangleCount(), group.getTriangleCount());
        assertFalse(group.isSelectable());
        // An empty group, with no item, builds no branch.
        assertNull(new IsolationGroup().createBranch(null));

        group.setIsolationMode(IsolationMode.ISOLATE);
        assertEquals(Boolean.TRUE, group.getAccess(AccessMode.ISOLATE));
    }

    @Test
    void writtenAndReadBackWithItsItem() throws Exception {
        IsolationGroup group = IsolationGroup.createIsolated(dome(), false, IsolationMode.ISOLATE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        // writeTo needs a SaveContext whose stream is set; the bytes are then read back through a
        // plain DataInputStream.
        group.writeTo(context);

        IsolationGroup copy = new IsolationGroup();
        // readFrom rebuilds the item from the stream. (0, 0, 0.9) lies under the top, while (1, 1,
        // 0.1) is about 1.41 from the axis, beyond the dome's radius of 1.
        assertTrue(copy.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));
        assertTrue(copy.hasChild());
        assertTrue(copy.containsPoint(0.0, 0.0, 0.9));
        assertFalse(copy.containsPoint(1.0, 1.0, 0.1));
        assertEquals(group.getVertexCount(), copy.getVertexCount());

        // Two zero bytes don't make a group, so readFrom answers false.
        assertFalse(new IsolationGroup().readFrom(new DataInputStream(new ByteArrayInputStream(new byte[2])), "", ""));
    }

    @Test
    void readBackWithItsSphere() throws Exception {
        SphereItem sphere = new SphereItem(AppContext7.getInstance(), null);
        // With radius 0.5, (0, 0, 0.4) lies inside the sphere after the read, which shows its kind
        // and size survive the round trip.
        sphere.setRadius(0.5, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        IsolationGroup group = IsolationGroup.createIsolated(sphere, false, IsolationMode.ISOLATE);
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        group.writeTo(context);

        IsolationGroup copy = new IsolationGroup();
        assertTrue(copy.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));
        assertTrue(copy.containsPoint(0.0, 0.0, 0.4));
    }

    @Test
    void attachedInTheItemsLayerUnderAFolder() {
        Layer layer = new PackageBase().getFolder().createLayer("layer", "", 0L, null);
        Spheroid dome = dome();
        layer.addState(dome);

        // createAndAttach places the group in the layer that holds the dome, after a FolderItem,
        // so the layer ends with three states: the folder second and the group third.
        IsolationGroup group = IsolationGroup.createAndAttach(dome, IsolationGroup.class);

        assertNotNull(group);
        List<ActiveState> states = new ArrayList<>();
        layer.forEachState(states::add);
        assertEquals(3, states.size());
        assertSame(group, states.get(2));
        assertInstanceOf(FolderItem.class, states.get(1));
        // assertSame shows the folder uses the dome's own bounds object.
        assertSame(dome.getShapeBounds(), states.get(1).getShapeBounds(), "the folder is bounded as its item");
        assertTrue(group.containsPoint(0.0, 0.0, 0.5));
        // A fresh dome belongs to no layer, so createAndAttach returns null.
        assertNull(IsolationGroup.createAndAttach(dome(), IsolationGroup.class));
    }
}
