package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The import dialog itself can't be built in this copy: its icon's file name is a hidden string, blank here, and
 * the toolkit refuses the missing icon. What runs is the coordinate-format list it shares with the other dialogs.
 */
class ImportDialog2Test {

    @Test
    void formatListsHoldTheGivenFormatsThenTheProgramsOwn() {
        Config model = Gui.config("site", null);
        Environment custom = new Environment(null, null, DefinitionKind.USER_DEFINED, "custom", Unit.MILLIMETER);
        AppContext9 context = AppContext9.getInstance();
        // AppContext9 is shared by all tests, so the current configuration is put back in finally
        // even when an assertion fails.
        Config before = context.getCurrentConfig();
        context.setCurrentConfig(model);
        try {
            JComboBox<ListItem> combo = ImportDialog2.createFormatCombo(new ListItem[] { custom });
            // Two items: the one given, then the current configuration.
            assertEquals(2, combo.getItemCount());
            assertSame(custom, combo.getItemAt(0));
            assertSame(model, combo.getItemAt(1).getConfig());
            // The item shows its configuration's label.
            assertEquals("site", combo.getItemAt(1).toString());
            // The default format follows the current configuration.
            assertSame(model, AppContext8.getInstance().getDefaultFormat().getConfig());
        } finally {
            context.setCurrentConfig(before);
        }
    }
}
