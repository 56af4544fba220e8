package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ValueTableTest {

    /** A row of a channel whose prototype lists x, y and z: its values by name and by index; an unknown name fails. */
    @Test
    void valuesByNameAndIndex() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element channel = doc.createElement("points");
        Element prototype = doc.createElement("prototype");
        channel.appendChild(prototype);
        for (String name : new String[] { "x", "y", "z" }) {
            prototype.appendChild(doc.createElement(name));
        }
        // The schema takes its names from the prototype's children in order, so x, y and z are
        // indices 0, 1 and 2.
        ValueTable row = new ValueTable(new ColumnSchema(null, channel));
        // Values keep their boxed types: y reads back as an Integer and z as a Long, as the
        // equality checks need.
        row.values[0] = 1.5;
        row.values[1] = 2;
        row.values[2] = -3L;

        assertEquals(2, row.getByName("y"));
        assertEquals(-3L, row.getByName("z"));
        assertEquals(1.5, row.getByIndex(0));
        // An unknown name fails with an array index error rather than giving null.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> row.getByName("w"));
    }
}
