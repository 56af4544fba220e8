/*
 * Checks that MoneyUtil.addPointRow with a null pose leaves its fields blank, creates no
 * difference field and advances the shared row counter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class MoneyUtilTest {

    @Test
    void pointRowWithoutAPoseHasBlankFieldsAndNoDifferences() {
        AtomicInteger row = new AtomicInteger(1);
        PointRow points = MoneyUtil.addPointRow(new JPanel(), "offset", "m", null, row);

        assertEquals("", points.xField.getText());
        assertEquals("", points.zField.getText());
        assertNull(points.xDelta, "no pose, no difference to show");
        // The call moves the shared row counter from 1 to 3.
        assertEquals(3, row.get());
    }
}
