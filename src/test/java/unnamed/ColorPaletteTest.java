/*
 * Builds ColorPalette from definition strings and checks its counts, its names by index and its
 * colours by index and by name. Broken definitions give the default colour or null, and a
 * definition without its count field throws.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The palette's field keys are hidden strings, blank here: its count field is the one with the empty key
 * ({@code =3}), numbered fields name the colours by index, the other fields give each name its colour.
 */
class ColorPaletteTest {

    @Test
    void parsesDefinitionAndGivesColoursByIndexAndName() {
        ColorPalette palette = new ColorPalette("=3 0=RED 1=BLUE RED=#ff0000 BLUE=#0000ff80");

        // With a count of 3 and two named indices, the leading count is 2 and the trailing count
        // is 3.
        assertEquals(2, palette.getLeadingCount());
        assertEquals(3, palette.getTrailingCount());
        assertEquals(1, palette.getScale());
        assertEquals("BLUE", palette.getName(1));
        assertEquals(Color.RED, palette.colorAt(0));
        // Index 3 wraps to 3 % 2 = 1, which is BLUE. The trailing 80 of #0000ff80 is an alpha of
        // 128.
        assertEquals(new Color(0, 0, 255, 128), palette.colorAt(3), "indices wrap round the names");
        // Names are matched regardless of case.
        assertEquals(Color.RED, palette.colorFor("red"));
        assertEquals(ColorPalette.defaultColor, palette.colorFor("GREEN"), "an unknown name gives the default");
    }

    @Test
    void aLaterLowerIndexKeepsTheHigherIndexsName() {
        // The index fields are listed out of order here, and index 1 must still name BLUE.
        ColorPalette palette = new ColorPalette("=3 1=BLUE 0=RED RED=#ff0000 BLUE=#0000ff");
        assertEquals("BLUE", palette.getName(1));
    }

    @Test
    void badDefinitionsFallBack() {
        // A count of 9 with one named index leaves a negative leading count. Such a palette
        // answers the default by index and null by name.
        ColorPalette negative = new ColorPalette("=9 0=RED RED=#ff0000");
        assertEquals(-6, negative.getLeadingCount());
        assertEquals(ColorPalette.defaultColor, negative.colorAt(0), "a palette without entries gives the default");
        assertNull(negative.colorFor("RED"));

        assertThrows(NumberFormatException.class, () -> new ColorPalette("0=RED RED=#ff0000"),
                "a definition without its count is refused");

        // A palette built without a definition answers the default colour at any index.
        ColorPalette fallback = new ColorPalette();
        assertEquals(ColorPalette.defaultColor, fallback.colorAt(5));
        assertTrue(ColorPalette.isNullOrDefault(null));
        assertTrue(ColorPalette.isNullOrDefault(fallback.colorAt(0)));
        assertFalse(ColorPalette.isNullOrDefault(Color.RED));
    }
}
