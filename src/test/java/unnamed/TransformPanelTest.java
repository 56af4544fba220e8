/*
 * Builds a TransformPanel on the event thread for a given mode with its step set through the
 * spinner. It takes the panel's first and last non-arrow buttons as - and +, clicks them, and
 * reads the matrix of the selected Layer. The mode lives in a field of the shared
 * TransformConstraints instance. That field is set before each panel is built and reset after each
 * test, and the last test shows that a click reads the mode at click time.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The -/+ buttons of a transform panel step the selected object along the panel's axis. */
class TransformPanelTest {

    @AfterEach
    void tearDown() throws Exception {
        // The mode is shared state, so it is put back to DEFAULT so it does not carry into the
        // next test.
        TransformConstraints.getInstance().mode = TransformMode.DEFAULT;
        Gui.disposeAll();
    }

    private static Layer selectLayer(App app, PropertyMap flags) {
        // Null flags give a free layer; the protection test passes a map with "protected" set to
        // true.
        Layer layer = new Layer(null, "layer", "", 0L, flags);
        app.select(layer);
        return layer;
    }

    private static Vector3d position(Layer layer) {
        Vector3d v = new Vector3d();
        // Matrix4d.get(Vector3d) extracts the translation part of the matrix.
        layer.getMatrix().get(v);
        return v;
    }

    /** A panel of {@code type} in that mode with its step set to {@code step}: its - and + buttons. */
    private static JButton[] panel(App app, TransformMode type, double step) throws Exception {
        TransformConstraints.getInstance().mode = type;
        JButton[] buttons = new JButton[2];
        Gui.onEdt(() -> {
            TransformPanel made = new TransformPanel(app, "", 0, 0, type);
            ((JSpinner) made.slider.getComponent()).setValue(step);
            assertEquals(step, made.getDisplayValue(), 1e-9);
            // The spinner's arrows are BasicArrowButtons and are left out, so the first remaining
            // button is - and the last is +.
            List<JButton> found = Gui.all(made, JButton.class, b -> !(b instanceof javax.swing.plaf.basic.BasicArrowButton));
            buttons[0] = found.get(0);
            buttons[1] = found.get(found.size() - 1);
        });
        return buttons;
    }

    @Test
    void plusAndMinusMoveTheSelectedObjectByTheStep() throws Exception {
        App app = new App();
        Layer layer = selectLayer(app, null);
        JButton[] buttons = panel(app, TransformMode.TRANSLATE, 2.5);

        Gui.onEdt(buttons[1]::doClick);
        // Only the size of the step is checked, not its sign. The following - click takes the
        // layer back from 2.5 to the origin.
        assertEquals(2.5, Math.abs(position(layer).x), 1e-9);
        Gui.onEdt(buttons[0]::doClick);
        assertEquals(new Vector3d(), position(layer));
    }

    @Test
    void rotationTurnsTheObjectByTheAngleStep() throws Exception {
        App app = new App();
        Layer layer = selectLayer(app, null);
        JButton[] buttons = panel(app, TransformMode.ROTATE, Math.PI / 2);

        Gui.onEdt(buttons[1]::doClick);
        Matrix4d m = layer.getMatrix();
        // A quarter turn about x leaves m00 at 1 while m11 (cos) becomes 0 and m12 (sin) becomes
        // ±1.
        assertEquals(0.0, m.m11, 1e-9);
        assertEquals(1.0, Math.abs(m.m12), 1e-9);
        assertEquals(1.0, m.m00, 1e-9);
    }

    @Test
    void aStepIsRefusedForAProtectedObjectOrWithoutAMode() throws Exception {
        App app = new App();
        PropertyMap flags = new PropertyMap();
        flags.put("protected", true);
        Layer locked = selectLayer(app, flags);
        JButton[] buttons = panel(app, TransformMode.TRANSLATE, 1.0);
        Gui.onEdt(buttons[1]::doClick);
        // A layer flagged protected does not move.
        assertEquals(new Vector3d(), position(locked));

        Layer free = selectLayer(app, null);
        // The buttons were made in TRANSLATE mode, but with the shared mode now DEFAULT the click
        // moves nothing.
        TransformConstraints.getInstance().mode = TransformMode.DEFAULT;
        Gui.onEdt(buttons[1]::doClick);
        assertEquals(new Vector3d(), position(free));
        assertNotNull(app.getCalculator());
    }
}
