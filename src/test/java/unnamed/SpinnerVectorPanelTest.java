/*
 * Builds a vector panel on the event thread, then sets its y spinner and then its z spinner. It
 * checks that the listener received the whole vector after each change, in order, starting from
 * zero.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** The x/y/z spinners of a vector panel report each change to the panel's listeners. */
class SpinnerVectorPanelTest {

    @Test
    void eachSpinnerChangeIsReportedWithTheWholeVector() throws Exception {
        List<Point3> seen = new ArrayList<>();
        SpinnerVectorPanel[] panel = new SpinnerVectorPanel[1];
        Gui.onEdt(() -> {
            panel[0] = new SpinnerVectorPanel("", false);
            panel[0].addListener(seen::add);
            // The spinners come in x, y, z order, so index 1 is y and index 2 is z.
            List<JSpinner> spinners = Gui.all(panel[0], JSpinner.class, s -> true);
            spinners.get(1).setValue(2.5f);
            spinners.get(2).setValue(-1f);
        });
        // There is one report for each change, and each carries the whole vector so far; x stays 0
        // throughout.
        assertEquals(List.of(new Point3(0, 2.5, 0), new Point3(0, 2.5, -1)), seen);
        assertEquals(new Point3(0, 2.5, -1), panel[0].getValue());
    }
}
