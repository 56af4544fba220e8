/*
 * Opens the table window through main and checks its size: one row per feature flag, and two
 * leading columns plus one per edition. The UNDEFINED column stays hidden at zero width until its
 * check box is clicked. A second run of main with an output path and edition names writes a CSV
 * file. exportColumns rejects an unknown edition name. After each test, windows are closed and the
 * level checker is reset to UNDEFINED.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The feature × edition table (MainFrame3): its window and its command-line export. */
class FeatureTableTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
        // the table sets each edition in turn to read its features
        LevelChecker.check(EdfMode.UNDEFINED);
    }

    @Test
    void windowShowsTheDefaultEditionsAndItsBoxesShowTheOthers() throws Exception {
        MainFrame3.main(new String[0]);
        MainFrame3 frame = Gui.waitFor(() -> Gui.showing(MainFrame3.class));
        JXTable table = Gui.all(frame.getContentPane(), JXTable.class, t -> true).get(0);
        TableColumnModel columns = table.getColumnModel();
        // Editions follow the two leading columns, so an edition with ordinal n sits in column 2 +
        // n; ordinal 0 would be column 2.
        int undefined = 2 + EdfMode.UNDEFINED.ordinal();
        assertEquals(FeatureFlags2.values().length, table.getRowCount());
        assertEquals(2 + EdfMode.values().length, table.getColumnCount());
        // A maximum width of 0 is how the column is hidden, while EXPERT's column keeps a positive
        // width.
        assertEquals(0, columns.getColumn(undefined).getMaxWidth());
        assertTrue(columns.getColumn(2 + EdfMode.EXPERT.ordinal()).getMaxWidth() > 0);

        JCheckBox box = Gui.all(frame.getContentPane(), JCheckBox.class,
                b -> b.getText().equals(EdfMode.UNDEFINED.getLabel())).get(0);
        // doClick fires the box's action on the event thread, which widens the hidden column.
        Gui.onEdt(box::doClick);
        assertTrue(columns.getColumn(undefined).getMaxWidth() > 0);
    }

    @Test
    void commandLineWritesTheChosenEditionsOnce() throws Exception {
        Path csv = dir.resolve("features.csv");
        // the command-line flag is a hidden text, blank in this copy
        MainFrame3.main(new String[] {"", csv.toString(), "expert", "standard", "Expert"});
        // A header line comes first, then one line per feature flag.
        List<String> lines = Files.readAllLines(csv);
        FeatureFlags2 first = FeatureFlags2.values()[0];
        assertEquals(1 + FeatureFlags2.values().length, lines.size());
        // the code's separator is empty
        assertEquals(EdfMode.EXPERT.getLabel() + EdfMode.STANDARD.getLabel(), lines.get(0));
        // Each data row starts with the flag's label followed by its description.
        assertEquals(first.getLabel() + first.getDescription(), lines.get(1));
    }

    @Test
    void unknownEditionIsRefused() {
        String csv = dir.resolve("features.csv").toString();
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> MainFrame3.exportColumns(csv, new ArrayList<>(List.of("EXPERT", "GOLD"))));
        // The message starts with the rejected name, here GOLD, and not with the valid EXPERT
        // before it.
        assertTrue(refused.getMessage().startsWith("GOLD"));
    }
}
