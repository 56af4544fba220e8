package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A scene document read from its XML file, its data loaded in the background. The element names the
 * reader looks for are hidden strings, blank here: no element matches, so every value keeps its default.
 */
class SceneDocumentTest {

	@TempDir
	Path dir;

	@Test
	void readsTheXmlAndLoadsItsDataInTheBackground() throws Exception {
		Path xml = dir.resolve("scene.xml");
		Files.writeString(xml, "<scene><name>Hall</name><position>1 2 3</position><enabled>1</enabled></scene>");
		Path data = dir.resolve("scene.dat");
		// The data file only has to exist: its 200,000 bytes are zeros, and the test checks only
		// that a model comes from it.
		Files.write(data, new byte[200_000]);

		SceneDocument doc = new SceneDocument(null, xml, data);
		// thenWith runs after the background load, so get waits for it; 10 seconds bounds a load
		// that never ends.
		Filter model = doc.thenWith(SceneDocument::getModel).get(10, TimeUnit.SECONDS);

		assertTrue(doc.isLoaded());
		// Scale 1 and enabled are the defaults here, not values read from the XML.
		assertEquals(1f, doc.getScale());
		assertTrue(doc.isEnabled());
		assertSame(doc.getSource(), model.getOwner());
		assertNotNull(doc.getSourceResult());
		// The XML says Hall, but no element matched, so the name stays empty.
		assertEquals("", doc.getName());
		assertFalse(AuxiliaryData.isValid(doc.getPose()), "no position element matched");
		assertSame(model, doc.exportScene(true).getValue());
	}

	@Test
	void withoutADataFileNothingLoads() throws Exception {
		// A null XML path and a data file that does not exist: the future still completes, with no
		// source and no model.
		SceneDocument doc = new SceneDocument(null, null, dir.resolve("missing.dat"));
		doc.thenWith(d -> d).get(10, TimeUnit.SECONDS);
		assertFalse(doc.hasSource());
		assertNull(doc.getModel());
		assertNull(doc.exportScene(false));
	}
}
