/*
 * Checks that ModelLoader fails at each stage. Native library lookup throws
 * IllegalArgumentException, licence activation returns false on every try, and import and export
 * give up before the registered reader is asked to read. CountingReader is registered for the stp
 * extension, so any read of the test file would raise its counter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import cadex.Base_Reader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelLoaderTest {

    /** Counts the files the SDK is asked to read. */
    public static class CountingReader extends Base_Reader {
        /**
         * Static because the mapper is given the class, not an instance. It is never reset, so the
         * count covers the whole run.
         */
        static int reads;

        @Override
        public boolean ReadFile(String path) {
            reads++;
            return true;
        }
    }

    @Test
    void nativeLibrariesNotLoadedUnderBlankNames() {
        // the property naming the library path is blank in this copy: the lookup fails before any library
        assertThrows(IllegalArgumentException.class, ModelLoader::loadNativeLibraries);
        assertThrows(IllegalArgumentException.class, ModelLoader::isLibraryInitialized);
        // With null arguments, initialize returns false instead of throwing.
        assertFalse(new CadExchangePlugin().initialize((AppContext7) null, null), "the plug-in reports them missing");
    }

    @Test
    void licenceActivationRefused() {
        assertFalse(ModelLoader.activateLicense());
        assertFalse(ModelLoader.activateLicense(), "still refused on a second try");
        // A ModelLoader instance throws LicenseException from unsupported.
        assertThrows(LicenseException.class, () -> new ModelLoader().unsupported());
    }

    @Test
    void importAndExportStopAtTheLicence(@TempDir Path dir) throws Exception {
        ReaderMapper.register("stp", CountingReader.class);
        // The file holds only a header line; no content is parsed, because reading never starts.
        File model = Files.writeString(dir.resolve("part.stp"), "ISO-10303-21;").toFile();
        FileEntry entry = new FileEntry(null, model);

        assertNull(ModelLoader.importModel(entry));
        assertFalse(ModelLoader.exportModel(entry, model));
        assertEquals(0, CountingReader.reads, "no file was read");
        // Export would have created the path part in the same directory; it does not exist.
        assertFalse(Files.exists(dir.resolve("part")), "nothing was exported");
    }
}
