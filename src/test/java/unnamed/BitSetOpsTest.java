package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitSetOpsTest {

    @Test
    void orsTheSourceWordsIntoTheTargetUpToItsLength() {
        // two whole words (fewer than the 9 taken as one range) and 8 bits of a third
        BitSetReport target = new BitSetReport(new long[] {0b0101L, 0L, 0L}, 136);
        BitSetReport source = new BitSetReport(new long[] {0b0011L, 0L, 0xFFFFL}, 136);
        assertFalse(new OrOp().apply(target, source));
        assertArrayEquals(new long[] {0b0111L, 0L, 0xFFL}, target.words);

        // ten words go as one range; all zero is answered true
        assertTrue(new OrOp().apply(new BitSetReport(new long[10], 640), new BitSetReport(new long[10], 640)));
        // an or needs a second set
        assertThrows(NullPointerException.class, () -> new OrOp().apply(target, null));
    }

    @Test
    void xorsTheSourceWordsIntoTheTargetAndBackAgain() {
        long[] words = new long[10];
        words[9] = 0b1100L;
        BitSetReport target = new BitSetReport(words, 640);
        long[] flips = new long[10];
        java.util.Arrays.fill(flips, -1L);
        BitSetReport source = new BitSetReport(flips, 640);

        assertFalse(new XorOp().apply(target, source));
        assertEquals(~0b1100L, target.words[9]);
        assertEquals(-1L, target.words[0]);
        assertFalse(new XorOp().apply(target, source));
        assertEquals(0b1100L, target.words[9], "the same xor again gives the set back");
        assertEquals(0L, target.words[0]);
    }

    @Test
    void copiesTheSourceWordsAndClearsTheTargetBitsPastTheLength() {
        long[] source = {1L, 2L, 3L, 4L, 5L, -1L};
        BitSetReport target = new BitSetReport(new long[] {-1L, -1L, -1L, -1L, -1L, -1L}, 5 * 64 + 4);
        assertFalse(new AssignOp().apply(target, new BitSetReport(source, 6 * 64)));
        assertArrayEquals(new long[] {1L, 2L, 3L, 4L, 5L, 0xFL}, target.words);
    }

    @Test
    void publishesTheStatisticsOfASet() {
        BitSetReport report = new BitSetReport(new long[] {0L, 0b1010L, 0L, 1L << 63}, 256);
        assertFalse(new StatsOp(report).apply(report, null));
        BitSetReport.Stats stats = report.stats;
        assertEquals(0, stats.begin);
        assertEquals(4, stats.end);
        assertEquals(2, stats.nonZeroWords);
        assertEquals(3, stats.cardinality);
        assertEquals(256, stats.length);
        assertEquals(256 - 64 - 1, stats.span);
        long hash = 1234 ^ (0b1010L * 2) ^ ((1L << 63) * 4);
        assertEquals((int) (hash ^ (hash >> 32)), stats.hash);
        assertNull(BitSetOp.getTags(), "with the markers present the tags stay unset");

        BitSetReport empty = new BitSetReport(new long[2], 100);
        assertTrue(new StatsOp(empty).apply(empty, null));
        assertEquals(0, empty.stats.cardinality);
        assertEquals(0, empty.stats.length);
        assertEquals(0, empty.stats.span);
    }
}
