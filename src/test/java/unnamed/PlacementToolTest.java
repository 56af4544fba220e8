/*
 * Drives a direction field through its picking tools without any real view: picks are built by
 * hand and fed to handleClick and handleDrag, buttons are found by their order inside the field,
 * and the tests check the resulting value, the point listener, the "value" events and the active
 * tool of the shared application context. A tool must be started, by its button or by startTool,
 * before picks are used, and it ends itself once it has all its points.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** A direction field set by picking two points or a plane's normal in the views, and reversed. */
class PlacementToolTest {

    /**
     * A pick that hit something, as the first constructor flag is the one turned off for a miss
     * below; the coordinates are narrowed to float.
     */
    private static PickResult pick(double x, double y, double z) {
        PickResult p = new PickResult(true, true);
        p.x = (float) x;
        p.y = (float) y;
        p.z = (float) z;
        return p;
    }

    /**
     * Every button inside the field in component order; the tests rely on that order: index 1
     * starts two-point picking, index 2 the plane's three points, index 3 reverses.
     */
    private static List<JButton> buttons(PlacementTool field) {
        return Gui.all(field, JButton.class, b -> true);
    }

    @Test
    void twoPickedPointsGiveTheDirectionAndReverseTurnsIt() throws Exception {
        PlacementTool field = new PlacementTool(Messages.EMPTY, true, false, ComponentFactory.POSITION3,
                AccessLevel.ENABLED, null);
        List<Object> seen = new ArrayList<>();
        field.addPropertyChangeListener("value", e -> seen.add(e.getNewValue()));
        List<Point3> firsts = new ArrayList<>();
        field.setPointListener(new PointListener() {
            public void setTarget(Target target) {
            }

            public void setFirstPoint(Point3 point) {
                firsts.add(point);
            }

            public void setCurrentPoint(Point3 point) {
            }

            public void reset() {
            }
        });
        // Starting the tool through its button makes the field's tool the active one.
        Gui.onEdt(() -> buttons(field).get(1).doClick());
        assertTrue(field.isToolActive());

        assertTrue(field.handleClick(pick(1, 1, 1)));
        // The first click only records the start point, which the listener receives unchanged.
        assertEquals(List.of(new Point3(1, 1, 1)), firsts);
        // Dragging to (1, 3, 1) gives the difference (0, 2, 0), which the current value holds
        // scaled to unit length: (0, 1, 0).
        assertTrue(field.handleDrag(pick(1, 3, 1)));
        assertEquals(new Point3(0, 1, 0), field.currentValue);
        // The second click at (4, 1, 1) gives (3, 0, 0), so (1, 0, 0); this ends the tool, clears
        // the context's active tool and fires a last "value" event with that direction.
        assertTrue(field.handleClick(pick(4, 1, 1)));

        assertEquals(new Point3(1, 0, 0), field.currentValue);
        assertFalse(field.isToolActive());
        assertNull(AppContext8.getInstance().getActiveTool());
        assertEquals(new Point3(1, 0, 0), seen.get(seen.size() - 1));

        Gui.onEdt(() -> buttons(field).get(3).doClick());
        // Reversing negates the direction, and getPoint reflects the new value.
        assertEquals(new Point3(-1, 0, 0), field.currentValue);
        assertEquals(-1.0, field.getPoint().x, 1e-9);
    }

    @Test
    void threePointsOfAPlaneGiveItsNormal() throws Exception {
        PlacementTool field = new PlacementTool(Messages.EMPTY, true, false, ComponentFactory.POSITION3,
                AccessLevel.ENABLED, null);
        Gui.onEdt(() -> buttons(field).get(2).doClick());
        // Edges from the first point are (1, 0, 0) and (0, 0, 2); their cross product is (0, -2,
        // 0), which becomes (0, -1, 0) at unit length. After two clicks the tool is still waiting
        // for its third point.
        field.handleClick(pick(0, 0, 0));
        field.handleClick(pick(1, 0, 0));
        assertTrue(field.isToolActive());
        field.handleClick(pick(0, 0, 2));
        assertEquals(new Point3(0, -1, 0), field.currentValue);
        assertFalse(field.isToolActive());
    }

    @Test
    void aDirectionToolEndedBeforeItsThirdPointEndsWithoutADirection() throws Exception {
        PlacementTool field = new PlacementTool(Messages.EMPTY, true, false, ComponentFactory.POSITION3,
                AccessLevel.ENABLED, null);
        Gui.onEdt(() -> buttons(field).get(2).doClick());
        field.handleClick(pick(1, 0, 0));
        // Ending the tool from the context after one point leaves no tool active in the field or
        // in the context.
        AppContext8.getInstance().finishTool();
        assertFalse(field.isToolActive());
        assertNull(AppContext8.getInstance().getActiveTool());
    }

    @Test
    void picksWithoutAToolOrWithoutAHitAreNotUsed() {
        PlacementTool field = new PlacementTool(Messages.EMPTY, true, false, ComponentFactory.POSITION3,
                AccessLevel.READ_ONLY, null);
        assertFalse(field.handleDrag(pick(1, 2, 3)));
        field.startTool();
        assertFalse(field.handleClick(new PickResult(false, true)));
        assertTrue(buttons(field).stream().noneMatch(JButton::isEnabled));
    }
}
