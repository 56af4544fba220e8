/*
 * Tests a ViewTool through a minimal Target and a minimal Tool. The Target contains the unit cube
 * around the origin, and the Tool returns fixed strings. The tool's tracker is a separate object
 * copied at construction. The tool saves the tracker's transform, applies a new transform and its
 * inverse, and on restore clears all three and puts the tracker back to the target's matrix.
 * updateTracker writes the tool's description onto the target under the tool's name or removes it,
 * and point tests go through the target's contains.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

/**
 * A view tool bound to a target: its tracker (a copy of the target) follows the transform the tool saved, and is
 * put back to the target's own transform when the tool restores it.
 */
class ViewToolTest {

    /** An object of the scene that tools may be bound to: it holds the points within one unit of its origin. */
    static class Target extends ActiveState implements Observer2 {
        @Override
        public boolean contains(double x, double y, double z, Config scene) {
            // The bounds are inclusive, so a point at exactly ±1 on an axis is held.
            return Math.abs(x) <= 1 && Math.abs(y) <= 1 && Math.abs(z) <= 1;
        }

        @Override
        public boolean accepts(Predicate<Tuple3d> matcher) {
            // The matcher is tried on the origin only.
            return matcher.test(new org.jogamp.vecmath.Point3d());
        }
    }

    static class Tool extends ViewTool {
        Tool(Observer2 target) {
            super(target, null);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public ViewTool createFor(Observer2 target) {
            return new Tool(target);
        }

        @Override
        protected String describe(boolean isDetailed) {
            return "clipped";
        }

        @Override
        protected String getName() {
            return "clip";
        }

        @Override
        public Object getProperty(String prop) {
            return null;
        }
    }

    /**
     * Builds an identity matrix translated by x along the x axis.
     */
    private static Matrix4d moved(double x) {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.setTranslation(new Vector3d(x, 0, 0));
        return m;
    }

    @Test
    void theTrackerTakesTheSavedTransformAndIsRestoredToTheTargets() {
        Target target = new Target();
        target.setMatrix(moved(1));
        Tool tool = new Tool(target);
        assertNotSame(target, tool.getTracker());

        target.setMatrix(moved(5));
        // The target has moved to 5, but the saved transform is the tracker's, copied when the
        // tool was made at 1.
        tool.saveTransform();
        assertEquals(1.0, tool.getSavedTransform().m03, "the tracker kept the transform it was made with");

        // The applied matrix moves by 2, so its inverse moves by -2.
        tool.applyTransform(new AppContext6.Account(moved(2)));
        assertEquals(2.0, tool.getTransform().m03);
        assertEquals(-2.0, tool.getInverse().m03);
        assertEquals(1.0, tool.getTracker().getMatrix().m03, "the tracker follows the saved transform");
        assertEquals(5.0, target.getMatrix().m03, "the target itself is not moved");

        // Restoring clears the saved transform, the transform and the inverse, and takes the
        // target's current matrix (5) for the tracker.
        tool.restoreTransform();
        assertNull(tool.getSavedTransform());
        assertNull(tool.getTransform());
        assertNull(tool.getInverse());
        assertEquals(5.0, tool.getTracker().getMatrix().m03, "the tracker is back at the target's transform");
    }

    @Test
    void theToolDescribesItselfOnItsTargetAndFiltersItsPoints() {
        Target target = new Target();
        Tool tool = new Tool(target);
        // With true, the describe text is stored on the target under the tool's name "clip"; with
        // false it is removed.
        tool.updateTracker(true, true);
        assertEquals("clipped", target.getValue("clip"));
        tool.updateTracker(false, true);
        assertNull(target.getValue("clip"));

        // 0.5 lies within one unit of the origin and 3 does not.
        assertTrue(tool.containsPoint(0.5, 0, 0, null));
        assertFalse(tool.containsPoint(3, 0, 0, null));
        assertFalse(tool.isAcceptedBy(null, null), "an invalid model box accepts nothing");
        // A tool can't be built without a target.
        assertThrows(NullPointerException.class, () -> new Tool(null));
    }
}
