/*
 * Starts the location panel through its main method, waits for the frame that holds it, then reads
 * the first position field's texts and edits a cell of its table. The panel is found by walking
 * the frame's content pane, so the checks depend on the order of components. After each test,
 * disposeAll closes the frames it left open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The location panel shown by its own start. */
class LocationPanelTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void mainShowsThePanelWithItsCentreAndGroundTable() throws Exception {
        LocationPanel.main(new String[0]);
        JFrame frame = Gui.waitFor(() -> {
            JFrame f = Gui.showing(JFrame.class);
            // A frame counts only once it contains a LocationPanel, so any other frame already
            // showing is passed over.
            return f != null && !Gui.all(f.getContentPane(), LocationPanel.class, p -> true).isEmpty() ? f : null;
        });
        List<PositionField> centre = Gui.all(frame.getContentPane(), PositionField.class, p -> true);
        // The text fields inside the first position field, in component order: index 0 is read as
        // x and index 2 as z.
        List<JTextField> xyz = Gui.all(centre.get(0), JTextField.class, t -> true);
        assertEquals("500480.123", xyz.get(0).getText());
        assertEquals("7000.678", xyz.get(2).getText());

        JTable table = Gui.all(frame.getContentPane(), JTable.class, t -> true).get(0);
        assertEquals(4, table.getRowCount());
        // The edit runs through onEdt because Swing table models are changed on the event thread.
        // The read-back then shows that column 2 of row 1 accepts the text.
        Gui.onEdt(() -> table.setValueAt("ground", 1, 2));
        assertEquals("ground", table.getValueAt(1, 2));
    }
}
