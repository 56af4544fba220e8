/*
 * Compares two FieldBindings pages. Neither lists any setting keys. ValueHolder takes a value for
 * any column and returns it for every column, while EmptySettings refuses the value and returns
 * null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValueHolderTest {

    private static final Column ANY = new Column() { };

    @Test
    void aValuePageHoldsOneValueForEverySetting() {
        FieldBindings page = new ValueHolder<Integer>();
        assertEquals(0, page.settingKeys().count());
        assertTrue(page.setValue(ANY, 12, true));
        assertEquals(12, page.getValue(ANY));
        // A new anonymous Column reads the same 12, so the page holds one value, not one per
        // column.
        assertEquals(12, page.getValue(new Column() { }));
    }

    @Test
    void theEmptyPageHasNoSettingsAndTakesNoValue() {
        FieldBindings page = new EmptySettings();
        assertEquals(0, page.settingKeys().count());
        assertFalse(page.setValue(ANY, 12, true));
        assertNull(page.getValue(ANY));
        assertEquals("", page.getTitle(), "its title is hidden text, blank in this copy");
    }
}
