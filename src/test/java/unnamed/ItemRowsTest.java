/*
 * Checks two separate pieces: an Item written with toJson and rebuilt from the built object keeps
 * its kind, and RowTableModel2 shows rows from states and layers. With one attribute the model has
 * three columns, row names in column 0 and the attribute's values in column 2. Adding a row fires
 * an insert event for the new index, and removing a row shifts the rows after it up by one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

/** An item kept in JSON and the rows of the table of display targets. */
class ItemRowsTest {

    @Test
    void itemWrittenToJsonIsReadBackWithItsKind() {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        Item item = new Item(Kind.NONE, new TextSource(null, "width"), "Width");
        // toJson's boolean tells whether anything was written; the read-back below only means
        // something when this is true.
        assertTrue(item.toJson(builder));
        // the keys are hidden (blank), so of the fields only the kind, written last, comes back
        assertEquals(Kind.NONE, new Item(builder.build()).getKind());
    }

    @Test
    void rowsShowNamesAndValuesAndAreAddedAndRemoved() {
        ActiveState state = new ActiveState("Pillar", (byte) 0);
        state.getProperties().put("width", 3);
        Attribute2 width = new TextSource(null, "width");
        // One state row and one attribute, width; the state's properties map supplies the value 3
        // both through column 2 and through getCellValue.
        RowTableModel2 model = new RowTableModel2(List.of(state), Stream.of(width));
        assertEquals(3, model.getColumnCount());
        assertEquals("Pillar", model.getValueAt(0, 0));
        assertEquals(3, model.getValueAt(0, 2));
        assertEquals(3, model.getCellValue(0, width));

        List<TableModelEvent> events = new ArrayList<>();
        model.addTableModelListener(events::add);
        model.addRow(new Layer(null, "Walls", "", 0, null));
        assertEquals("Walls", model.getValueAt(1, 0));
        assertNull(model.getValueAt(1, 2), "a layer has no values");
        // The insert event names row 1, the index the layer got after the one existing row.
        assertEquals(1, events.get(0).getFirstRow());
        model.removeRow(0);
        assertEquals(1, model.getRowCount());
        // After row 0 is removed the layer moves to index 0, so index 1 is past the end and getRow
        // returns null instead of throwing.
        assertNull(model.getRow(1));
    }
}
