/*
 * Checks the count, order and uniqueness of k-of-n combinations, and what main prints.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CombinationsTest {

    @Test
    void listsEveryKOfNCombinationOnceInOrder() {
        // C(5, 3) = 10. The entries are 1-based and in lexicographic order, from {1, 2, 3} to {3,
        // 4, 5}.
        Combinations combinations = new Combinations(5, 3);
        assertEquals(10, combinations.getTotal());
        assertArrayEquals(new int[]{1, 2, 3}, combinations.getCombination(0));
        assertArrayEquals(new int[]{3, 4, 5}, combinations.getCombination(9));
        // Ten distinct string forms among ten entries means no combination repeats.
        assertEquals(10, combinations.getAllCombinations().stream().map(java.util.Arrays::toString).distinct().count());
    }

    @Test
    void mainPrintsTheCombinationsOfFiveOutOfEight() {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text));
        try {
            // main lists C(8, 5) = 56 combinations, from 12345 to 45678.
            Combinations.main(new String[0]);
        } finally {
            // System.out is restored even if main throws.
            System.setOut(out);
        }
        // 56 lines of digits (the separators are hidden strings, blank here), then a blank line
        String[] lines = text.toString().trim().split("\\R");
        assertEquals(56, lines.length);
        assertEquals("12345", lines[0]);
        assertEquals("45678", lines[55]);
    }
}
