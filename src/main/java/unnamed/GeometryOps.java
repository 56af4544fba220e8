package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The parts' view flags and the lines drawn for a part seen in a view with a frame of its own.
 */
public class GeometryOps {

    private GeometryOps() {
    }

    /** @return whether a part is drawn and edited in the local view: always, in the working program */
    public static boolean isLocalView() {
        // This is a constant, so every branch on it always takes the local-view path.
        return true;
    }

    /** @return whether only the local variant of a step runs: never, in the working program */
    public static boolean isLocalOnly() {
        // This is a constant, so the local-only variant never runs alone.
        return false;
    }

    /**
     * Draws a part's outline and top outline as closed lines in the part's colour.
     *
     * @param key the name of the lines' shapes
     */
    public static void addOverlay(BranchGroup scene, List<? extends Tuple3f> outline, List<? extends Tuple3f> top,
            Mesh frame, Canvas canvas, boolean shown, boolean selected, boolean hovered, boolean pickable,
            String style, String key, boolean closed, boolean volumeShown, boolean labelsShown, int colorMode,
            Color color, int index) {
        // The outline is drawn before the top, and a null list is skipped. Both lines share the
        // same key, colour and closing.
        for (List<? extends Tuple3f> line : java.util.Arrays.asList(outline, top)) {
            if (line != null) {
                Polylines.add(scene, line, color, key, closed, false, 0.0f, false, canvas, selected, hovered,
                        pickable, "");
            }
        }
    }

    /**
     * Draws the x, y and z axes of a frame (red, green, blue), each {@code length} long.
     *
     * @param key the name of the lines' shapes
     */
    public static void addAxes(BranchGroup scene, Canvas canvas, Mesh frame, double length, int width, String key,
            Color layerColor, boolean volumeShown, boolean labelsShown, String viewName) {
        // With no frame, no axes are drawn.
        if (frame == null) {
            return;
        }
        Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
        for (int axis = 0; axis < 3; axis++) {
            // The end of axis i is `length` along that axis in the frame's own coordinates,
            // converted to world coordinates. For example, length 2 on axis 1 is (0, 2, 0) in the
            // frame.
            Tuple3d from = frame.toWorld(0.0, 0.0, 0.0);
            Tuple3d to = frame.toWorld(axis == 0 ? length : 0.0, axis == 1 ? length : 0.0, axis == 2 ? length : 0.0);
            Polylines.drawLine(scene, from.x, from.y, from.z, to.x, to.y, to.z, colors[axis], key, false, width,
                    false, canvas, false, false, false, "");
        }
    }
}
