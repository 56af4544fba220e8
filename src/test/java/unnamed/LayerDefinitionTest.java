/*
 * Builds a LayerDefinition from a small XML fragment parsed with the standard DOM parser. The
 * fragment describes a scan structure whose points element holds a prototype with four fields. The
 * test checks that the columns follow the prototype's children in document order, that the base
 * name is taken from the file name, and the default scale, indices and transform.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jogamp.vecmath.Matrix4d;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class LayerDefinitionTest {

    @Test
    void channelParsedWithItsColumns() throws Exception {
        String xml = "<vectorChild type=\"Structure\"><name>scan0</name>"
                + "<points type=\"CompressedVector\" fileOffset=\"48\" recordCount=\"4\">"
                + "<prototype type=\"Structure\"><cartesianX type=\"Float\"/><cartesianY type=\"Float\"/>"
                + "<cartesianZ type=\"Float\"/><intensity type=\"Integer\" minimum=\"0\" maximum=\"2047\"/>"
                + "</prototype></points></vectorChild>";
        // The XML is encoded as UTF-8 bytes and parsed with the factory's default settings, which
        // are not namespace aware.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        // The points element is passed as the data node and the outer vectorChild as the root; the
        // constructor takes both.
        Element points = (Element) root.getElementsByTagName("points").item(0);
        LayerDefinition layer = new LayerDefinition(new ParamParser(Path.of("site", "hall.e57")), points, root,
                "scan0", "/scans/hall.e57");

        assertEquals(List.of("cartesianX", "cartesianY", "cartesianZ", "intensity"), layer.columns);
        // hall is the file name hall.e57 without its folder and its .e57 extension.
        assertEquals("hall", layer.getFileBaseName());
        // the element and role names are hidden (blank): no grid, scale, pose or role is found, the defaults stand
        assertFalse(layer.isGridDefined());
        assertEquals(255.0f, layer.scaleX);
        int[] indices = new int[3];
        // With no role found, fillIndices returns false yet leaves 9 in the first slot.
        assertFalse(layer.fillIndices(indices));
        assertEquals(9, indices[0]);
        Matrix4d identity = new Matrix4d();
        identity.setIdentity();
        // A new Matrix4d starts all zero, so setIdentity is needed first; with no pose found,
        // toTransform gives the identity.
        assertEquals(identity, layer.toTransform());
    }
}
