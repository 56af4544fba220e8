/*
 * Checks the axis constraints applied while dragging a point. With one axis on, computeEndpoints
 * keeps only the movement along that axis, and a flagged constraint keeps the start point. The
 * static computeConstrainedPoint projects onto the plane of two axes but snaps to an axis when the
 * point lies close to it. drawRegion then draws the axis registered by the last computation, so
 * the order of those two calls matters.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point3;
import geometry.Vertex;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;

/** The axis constraints of a drag: the constrained point, the listeners, the drawn constraint lines. */
class TransformConstraintsTest {

    @Test
    void axisConstraintKeepsTheDragOnTheAxisAndTellsListeners() {
        TransformConstraints tc = new TransformConstraints();
        List<ConstraintEventData> seen = new ArrayList<>();
        tc.addListener(seen::add);
        tc.setConstrainX(true);
        // Each setter tells the listeners once: one event now, three after the Y and Z setters.
        assertEquals(1, seen.size());

        // From (1,1,1) to (4,3,-2) with only X on, the x movement is kept and y and z stay at the
        // start: (4,1,1).
        assertEquals(new Point3(4, 1, 1), tc.computeEndpoints(new Vertex(1, 1, 1), new Vertex(4, 3, -2), null));
        tc.setFlagged(true);
        // Once flagged, the drag does not move and the start point is returned.
        assertEquals(new Point3(1, 1, 1), tc.computeEndpoints(new Vertex(1, 1, 1), new Vertex(4, 3, -2), null));

        tc.setConstrainY(true);
        tc.setConstrainZ(true);
        // With all three axes on, the flags read back as all false.
        assertArrayEquals(new boolean[3], tc.getConstraintFlags());
        assertEquals(3, seen.size());
    }

    @Test
    void twoAxesLockOntoTheirPlaneButSnapNearAnAxis() {
        Vertex o = new Vertex(0, 0, 0);
        assertEquals(new Point3(2, 3, 0),
                TransformConstraints.computeConstrainedPoint(o, new Vertex(2, 3, 5), null, true, true, false, false));
        assertEquals(new Point3(0, 3, 0),
                TransformConstraints.computeConstrainedPoint(o, new Vertex(0.05, 3, 0), null, true, true, false, false));
        assertEquals(new Point3(0, 3, 4),
                TransformConstraints.computeConstrainedPoint(o, new Vertex(2, 3, 4), null, false, true, true, false));
        // An end equal to the start returns the start.
        assertEquals(o, TransformConstraints.computeConstrainedPoint(o, new Vertex(o), null, true, false, false, false));
    }

    @Test
    void registeredAxisIsDrawnAsALine() {
        // This call registers the x axis that drawRegion draws next as one child of the group.
        TransformConstraints.computeConstrainedPoint(new Vertex(), new Vertex(5, 1, 0), null, true, false, false, false);
        BranchGroup group = new BranchGroup();
        TransformConstraints.drawRegion(group, null, false, false, "", Color.red, null, null);
        assertEquals(1, group.numChildren());
    }
}
