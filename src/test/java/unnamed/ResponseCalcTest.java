/*
 * Pins ResponseCalc's size functions at distance 10 and checks what they fall back to at zero or
 * negative input.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The sizes the cylinder/rib fit ({@link LayoutBuilder2}) takes from a distance or height. */
class ResponseCalcTest {

    @Test
    void sizesGrowWithTheDistanceAndFallBackWhenThereIsNone() {
        assertEquals(4.0, ResponseCalc.stepSize(10), 1e-12);
        // At distance 10 the search length is 200, twenty times the distance.
        assertEquals(200.0, ResponseCalc.searchLength(10), 1e-12);
        assertTrue(ResponseCalc.minGap(10) < ResponseCalc.maxGap(10));
        assertEquals(0.625, ResponseCalc.bandWidth(10), 1e-12);
        // stepSize gives 4.0 at distance 10 but falls back to 0.05 at 0.
        assertEquals(0.05, ResponseCalc.stepSize(0), 1e-12);
        assertEquals(ResponseCalc.DEFAULT_DAMPING, ResponseCalc.bandWidth(-1), 1e-12);
        assertEquals(1.0, ResponseCalc.searchDepth(100), 1e-12);
        assertEquals(80.0, ResponseCalc.boxDepth(10, false), 1e-12);
    }

    @Test
    void bandsAreOneComputedWidthOrAllPresets() {
        // A positive distance gives one band, the same 0.625 as bandWidth(10); zero gives the
        // whole DAMPING_TABLE.
        assertArrayEquals(new double[] { 0.625 }, ResponseCalc.boundaryScales(10), 1e-12);
        assertArrayEquals(ResponseCalc.DAMPING_TABLE, ResponseCalc.boundaryScales(0), 1e-12);
        assertArrayEquals(new double[] { 0.0075, 0.00625, 0.005, 0.00375, 0.0025 }, ResponseCalc.bandWidths(), 1e-12);
        // maxOuterCount is eight times bandCapacity for the same arguments.
        assertEquals(8 * ResponseCalc.bandCapacity(10, 2), ResponseCalc.maxOuterCount(10, 2), 1e-9);
    }
}
