/*
 * Feeds ImageEntry an XML node describing a pinhole image, and a 64-byte archive file read through
 * ParamParser. The entry reports itself unusable and yields neither image nor thumbnail. A
 * NumericChannel on the width element reads 0, not the 40 in its text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** The element and attribute names are hidden strings, blank in this copy: nothing of an entry is recognised. */
class ImageEntryTest {

    @Test
    void withBlankNamesAnEntryStaysUnusableAndReadsNoImage(@TempDir Path dir) throws Exception {
        Path archive = dir.resolve("scan.e57");
        // Sixty-four zero bytes give the parser a file to read, and the jpegImage span at offset
        // 0, length 10 falls inside it.
        Files.write(archive, new byte[64]);
        String xml = "<images2D><pinholeRepresentation><jpegImage fileOffset='0' length='10'/>"
                + "<imageWidth type='Integer' minimum='0' maximum='100'>40</imageWidth></pinholeRepresentation>"
                + "<name>front</name></images2D>";
        Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();

        // The same node is read twice: whole by ImageEntry here, and only its imageWidth element
        // further down.
        ImageEntry entry = new ImageEntry(new ParamParser(archive), node);
        assertFalse(entry.isUsable());
        assertNull(entry.loadImage());
        assertNull(entry.loadThumbnail());
        Element width = (Element) node.getElementsByTagName("imageWidth").item(0);
        // The width element carries the text 40 with type, minimum and maximum attributes, yet the
        // channel's value is 0.
        assertEquals(0, new NumericChannel(width).getValue().intValue());
    }
}
