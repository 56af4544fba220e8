/*
 * Checks the word-level bit set operations Or, Xor, Assign and Stats. applyWord works on one word
 * under a mask, and applyRange works on a run of whole words. In every case shown, the returned
 * boolean is true exactly when the words written are all zero. StatsOp gathers counts while it is
 * applied, and publishStats then writes them to a BitSetReport.
 */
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
        long[] target = {0b0101L, 0L, 0L};
        long[] source = {0b0011L, 0L, 0xFFFFL};
        OrOp or = new OrOp();
        // 0b0101 | 0b0011 = 0b0111 is non-zero, so the call answers false.
        assertFalse(or.applyWord(0, 0, target, source, -1L));
        // Word 1 is zero in both arrays, so the result is zero and the call answers true.
        assertTrue(or.applyWord(0, 1, target, source, -1L));
        // The mask 0xFF keeps only the low 8 bits of the source's 0xFFFF, so the word becomes
        // 0xFF.
        assertFalse(or.applyWord(0, 2, target, source, 0xFFL));
        assertArrayEquals(new long[] {0b0111L, 0L, 0xFFL}, target);

        // ten words go as one range; all zero is answered true
        assertTrue(or.applyRange(0, 0, 10, new long[10], new long[10]));
        // an or needs a second set
        assertThrows(NullPointerException.class, () -> or.accepts(null));
    }

    @Test
    void xorsTheSourceWordsIntoTheTargetAndBackAgain() {
        long[] target = new long[10];
        target[9] = 0b1100L;
        long[] source = new long[10];
        java.util.Arrays.fill(source, -1L);

        // Xor with all ones inverts every word: word 9 becomes ~0b1100 and word 0 becomes -1.
        assertFalse(new XorOp().applyRange(0, 0, 10, target, source));
        assertEquals(~0b1100L, target[9]);
        assertEquals(-1L, target[0]);
        assertFalse(new XorOp().applyRange(0, 0, 10, target, source));
        assertEquals(0b1100L, target[9], "the same xor again gives the set back");
        assertEquals(0L, target[0]);
    }

    @Test
    void copiesTheSourceWordsAndClearsTheTargetBitsPastTheLength() {
        // five whole words go as one range, then the last 4 bits
        long[] source = {1L, 2L, 3L, 4L, 5L, -1L};
        long[] target = {-1L, -1L, -1L, -1L, -1L, -1L};
        AssignOp assign = new AssignOp();
        assertFalse(assign.applyRange(0, 0, 5, target, source));
        // The mask 0xF keeps the low 4 bits of the source's -1 and clears the rest of the word,
        // giving 0xF.
        assertFalse(assign.applyWord(0, 5, target, source, 0xFL));
        assertArrayEquals(new long[] {1L, 2L, 3L, 4L, 5L, 0xFL}, target);
    }

    @Test
    void statisticsOfARangeCountOnlyItsWords() {
        BitSetReport report = new BitSetReport();
        StatsOp op = new StatsOp(report);
        op.accepts(report);
        // The range starts at word 2, so only words 2 and 3 (1L and 0L) are counted, giving a
        // cardinality of 1.
        assertFalse(op.applyRange(0, 2, 4, new long[] {1L, 1L, 1L, 0L}, null));
        op.publishStats(2, 4);
        assertEquals(1, report.stats.cardinality);
    }

    @Test
    void publishesTheStatisticsOfASet() {
        BitSetReport report = new BitSetReport();
        StatsOp op = new StatsOp(report);
        assertFalse(op.accepts(report), "statistics read no second set");
        // Word 1 holds 0b1010 (two bits) and word 3 holds bit 63, so there are two non-zero words
        // and three bits. The highest bit is 3*64+63 = 255, which gives a length of 256. The
        // lowest bit is 65, so the span is 255-65+1 = 191.
        assertFalse(op.applyRange(0, 0, 4, new long[] {0L, 0b1010L, 0L, 1L << 63}, null));
        op.publishStats(0, 4);
        BitSetReport.Stats stats = report.stats;
        assertEquals(0, stats.begin);
        assertEquals(4, stats.end);
        assertEquals(2, stats.nonZeroWords);
        assertEquals(3, stats.cardinality);
        assertEquals(256, stats.length);
        assertEquals(256 - 64 - 1, stats.span);
        // The hash starts at 1234 and xors in each word times its index plus one, then folds the
        // high half into the low. (1L << 63) * 4 overflows to 0, so only word 1 changes the seed.
        long hash = 1234 ^ (0b1010L * 2) ^ ((1L << 63) * 4);
        assertEquals((int) (hash ^ (hash >> 32)), stats.hash);
        assertNull(BitSetOp.getTags(), "with the markers present the tags stay unset");

        // 100 bits: one whole word and 36 bits of a second
        BitSetReport empty = new BitSetReport();
        StatsOp emptyOp = new StatsOp(empty);
        emptyOp.accepts(empty);
        // On zero words applyWord answers true, and the statistics of an empty set are all zero.
        assertTrue(emptyOp.applyWord(0, 0, new long[2], null, -1L));
        assertTrue(emptyOp.applyWord(0, 1, new long[2], null, (1L << 36) - 1));
        emptyOp.publishStats(0, 2);
        assertEquals(0, empty.stats.cardinality);
        assertEquals(0, empty.stats.length);
        assertEquals(0, empty.stats.span);
    }
}
