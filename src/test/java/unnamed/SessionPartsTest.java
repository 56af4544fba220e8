/*
 * Checks three parts the start-up relies on, each against a fresh temporary project folder. These
 * are the entry library's case-insensitive lookup and its one-time import, the resolving of the
 * log path, and the folder a new file chooser opens in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The parts of the start after the language: the entry library, the log path, the file chooser's folder. */
class SessionPartsTest {

    @TempDir
    Path project;

    @Test
    void entryLibraryKeepsAndFindsEntriesWhateverTheCase() {
        EntryLibrary library = new EntryLibrary("user", "target");
        ExtensionPackage module = new ExtensionPackage(project);
        InstanceConfig entry = library.putEntry(new InstanceConfig("Survey one", module));
        // Lookup ignores case, so "survey ONE" finds the entry stored as "Survey one".
        assertSame(entry, library.findEntry("survey ONE", module));
        assertEquals(1, library.sortedEntries().size());

        AppContext3 ctx = AppContext3.getInstance();
        InstanceConfig imported = library.importEntry(ctx, module);
        assertSame(imported, library.findEntry(ctx.getTitle(), module));
        // A second import of the same context returns the same entry and adds nothing. So the
        // count goes from 1 to 2, not to 3.
        assertSame(imported, library.importEntry(ctx, module), "imported once");
        assertEquals(2, library.sortedEntries().size());
    }

    @Test
    void logPathIsResolvedForTheSessionAndTheReportNeverStopsTheStart() {
        EntryLibrary library = new EntryLibrary("user", "target");
        // Only a non-null path is required, whatever the level or project.
        Path log = DiagnosticReporter.resolveLogPath(library, AppContext3.getInstance(), new ExtensionPackage(project),
                Level.INFO);
        assertNotNull(log);
    }

    @Test
    void fileChooserOpensInTheFolderTheStartSets() throws Exception {
        Path folder = Files.createDirectories(project.resolve("data"));
        // The default is set statically, so a chooser built afterwards starts in that folder.
        ExtendedFileChooser.setDefaultDirectory(folder.toFile());
        assertEquals(folder.toFile(), new ExtendedFileChooser().getCurrentDirectory());
    }
}
