package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Ray3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScanImportDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void blankImageExtensionsStopTheDialogClass() throws Exception {
        // the extensions of the dialog's image filter are hidden (blank): the filter refuses them as the class loads
        Gui.onEdt(() -> {
            // Only the first attempt in a JVM raises ExceptionInInitializerError; later ones get
            // NoClassDefFoundError, so either is accepted.
            LinkageError e = assertThrows(LinkageError.class,
                    () -> new ScanImportDialog(null, new Ray3(), ResultType.PANO, "site"));
            assertTrue(!(e instanceof ExceptionInInitializerError)
                    || e.getCause() instanceof IllegalArgumentException, String.valueOf(e.getCause()));
        });
    }
}
