package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** When support can be asked for: a project that is there, or one whose document is open. */
class SupportMailerTest {

    @TempDir
    Path dir;

    @Test
    void supportNeedsAProjectThatIsThereOrItsDocument() {
        // A folder that does not exist.
        ExtensionPackage gone = new ExtensionPackage(dir.resolve("gone"));
        assertFalse(SupportMailer.isAvailable(null));
        assertFalse(SupportMailer.isAvailable(gone));
        assertTrue(SupportMailer.isAvailable(new ExtensionPackage(dir)));
        // After this lookup, the same missing project counts as available.
        LicenseInfo.find(gone, true);
        assertTrue(SupportMailer.isAvailable(gone));
    }
}
