/*
 * Tests the timers. A lap timer keeps a fixed number of laps. Rolling timers keep a window of
 * samples divided by a weight and are made through a factory whose result depends on the tracing
 * switch.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.DoubleSummaryStatistics;

import org.junit.jupiter.api.Test;

class TimersTest {

    @Test
    void lapTimerRecordsEachLapUpToItsLimit() throws Exception {
        try (LapTimer timer = new LapTimer("t", 2)) {
            timer.mark();
            Thread.sleep(5);
            timer.recordLabel("second");
            timer.mark();
            // Each mark stores a stamp in order, so the 5 ms sleep between the two marks shows as
            // the gap between stamps 0 and 1.
            assertTrue(timer.stamps[1] >= timer.stamps[0] + 5);
            assertEquals("second", timer.labels[1]);
        }
    }

    @Test
    void rollingTimerKeepsOnlyItsWindowOfWeightedSamples() throws Exception {
        // Tracing is switched on before create, because the factory is called with it set.
        LapTimer.setTracing(true);
        RollingTimer timer = RollingTimer.create("rolling", 3, true);
        // Five samples are pushed into a window of three, so only the last three remain in the
        // summary.
        for (int i = 0; i < 5; i++) {
            try (TimerHandle sample = timer.beginAt(2)) {
                Thread.sleep(4);
            }
        }
        DoubleSummaryStatistics stats = timer.summarize();
        assertEquals(3, stats.getCount());
        assertTrue(stats.getMin() >= 2.0, "4 ms divided by the weight 2");
        // The two calls differ in name, size and flag, yet both are expected to return the same
        // object.
        assertSame(RollingTimer.create("other", 3, false), RollingTimer.create("again", 0, true));
    }

    @Test
    void eachRollingTimerKeepsItsOwnName() {
        LapTimer.setTracing(true);
        RollingTimer first = RollingTimer.create("first", 2, true);
        RollingTimer.create("second", 2, true);
        // A second timer made later leaves the first one's name unchanged.
        assertEquals("first", first.getName());
    }
}
