/*
 * Tests ImageExportSettings, which finds test files under a source folder, loads them into a
 * project's document model and writes an image per model into a target folder. A helper writes two
 * tests, one of them in a sub-folder, and points the settings at them. The tests cover the
 * recursive search, the refusal of tests already loaded, and the fallback to the session's current
 * package.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageExportSettingsTest {

    private static void writeTest(Path file, String id, String name, String model) throws Exception {
        Files.createDirectories(file.getParent());
        // Each test file holds id, name and model lines, and the image is named after the model,
        // as house.png for "house".
        Files.writeString(file, "id=" + id + "\nname=" + name + "\nmodel=" + model + "\n");
    }

    private static ImageExportSettings settings(Path dir, PackageBase project) throws Exception {
        Path tests = dir.resolve("tests");
        writeTest(tests.resolve("a.test"), "1", "A", "house");
        writeTest(tests.resolve("more/b.test"), "2", "B", "garden");
        Files.createDirectories(dir.resolve("images"));
        ImageExportSettings settings = new ImageExportSettings(project);
        settings.setOutputPath(dir.resolve("report.txt"));
        settings.setSourcePath(tests);
        settings.setTargetFolder(dir.resolve("images"));
        return settings;
    }

    @Test
    void theImagesOfTheTestsFoundInAFolderAreExported(@TempDir Path dir) throws Exception {
        PackageBase project = new PackageBase(dir.resolve("project"));
        ImageExportSettings settings = settings(dir, project);

        assertTrue(settings.exportSelected());

        // Test 2 sits in tests/more, so finding it shows that the search goes into sub-folders.
        assertTrue(project.getDocumentModel().contains("2"), "found in a sub-folder");
        assertEquals(256, ImageIO.read(dir.resolve("images/house.png").toFile()).getWidth());
        assertTrue(Files.exists(dir.resolve("images/garden.png")));
    }

    @Test
    void testsAlreadyLoadedAreRefusedAndOnlyTheFolderItselfIsSearchedWhenNotRecursive(@TempDir Path dir) throws Exception {
        PackageBase project = new PackageBase(dir.resolve("project"));
        ImageExportSettings settings = settings(dir, project);
        settings.setRecursive(false);
        assertTrue(settings.exportSelected());
        // Without recursion only tests/a.test is loaded, so id 2 is missing.
        assertFalse(project.getDocumentModel().contains("2"));

        assertFalse(settings.exportSelected(), "test 1 is loaded already");
        // The second export finds test 1 already in the project, returns false and leaves the
        // refused test's name, "A", as its status.
        assertEquals("A", settings.getStatus());
    }

    @Test
    void theTaskMadeWithoutAProjectExportsIntoTheSessionsProject(@TempDir Path dir) throws Exception {
        PackageBase project = new PackageBase(dir.resolve("project"));
        // The no-argument constructor takes its project from Workspace. The finally block resets
        // it because the current package is static and shared with the other tests.
        Workspace.setCurrentPackage(project);  // as App.runSession does
        try {
            ImageExportSettings settings = new ImageExportSettings();
            writeTest(dir.resolve("tests/a.test"), "1", "A", "house");
            settings.setOutputPath(dir.resolve("report.txt"));
            settings.setSourcePath(dir.resolve("tests"));
            assertTrue(settings.exportSelected());
            assertTrue(project.getDocumentModel().contains("1"));
        } finally {
            Workspace.setCurrentPackage(null);
        }
    }
}
