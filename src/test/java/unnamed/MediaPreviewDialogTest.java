package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The media preview can't be loaded here: the extensions of its media file filter are hidden strings,
 * blank, which {@code FileNameExtensionFilter} refuses in the class's static block (and its toolbar's BorderLayout
 * constraint is blank too).
 */
class MediaPreviewDialogTest {

	@Test
	void stopsAtItsBlankFileExtensions() {
		// This only holds for the first load of the class in the JVM. After a failed static
		// initializer, every later use throws NoClassDefFoundError instead.
		ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class, () -> new MediaPreviewDialog(null));
		assertTrue(e.getCause() instanceof IllegalArgumentException);
		assertTrue(e.getCause().getMessage().contains("extension"));
	}
}
