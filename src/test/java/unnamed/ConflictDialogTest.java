package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The dialog's BorderLayout constraints are hidden strings, blank here, and BorderLayout refuses a blank one: the
 * dialog can't be built, so none of its five choices can be made.
 */
class ConflictDialogTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void cannotBeBuiltWithBlankLayoutConstraints() {
        // onEdt rethrows the failure from the event thread, so the IllegalArgumentException
        // arrives as its cause.
        Exception e = assertThrows(Exception.class,
                () -> Gui.onEdt(() -> new ConflictDialog(null, "model.step", "2")));
        assertTrue(e.getCause() instanceof IllegalArgumentException);
        assertTrue(e.getCause().getMessage().contains("unknown constraint"));
    }
}
