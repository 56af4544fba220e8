package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The scene model browser can't be built here: its 3D preview is a {@link NavigableView3D}, whose
 * BorderLayout constraints are hidden strings, blank, which its panel refuses (and the dialog's own constraint is
 * blank too).
 */
class SceneDialogTest {

	/**
	 * Every window a test opens is disposed afterwards, so none stays open into later tests.
	 */
	@AfterEach
	void close() throws Exception {
		Gui.disposeAll();
	}

	@Test
	void stopsAtItsPreviewsBlankLayoutConstraint() {
		App app = new App();
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new SceneDialog(null, app, AppContext3.getInstance(), null));
		assertTrue(e.getMessage().contains("unknown constraint"));
		// The first frame from the program's own package is the preview's class, so the failure
		// comes while the 3D preview is built, not earlier in the dialog.
		assertEquals(NavigableView3D.class.getName(), java.util.Arrays.stream(e.getStackTrace())
				.filter(f -> f.getClassName().startsWith("unnamed.")).findFirst().get().getClassName());
	}
}
