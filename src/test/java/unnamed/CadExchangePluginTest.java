/*
 * Covers the plugin's two routes to the reader registry. Loading it through PluginLoader fails
 * without the SDK's libraries and leaves both the reader lookup and the Kind.GROUP extension
 * filters as they were. Calling registerReaders directly adds nine filters, and a second call adds
 * none. main prints two empty lines and reads one key from standard input.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import cadex.DXF_Reader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CadExchangePluginTest {

    @Test
    void readersRegisteredOnlyWhenTheLibraryIsThere() {
        // The filters are shared state, so the count is taken first and later counts are compared
        // with it.
        int formats = Kind.GROUP.getExtensionFilters(false, false).size();
        PluginLoader loader = new PluginLoader(null, new File[0], new File[0]);
        assertFalse(loader.loadPlugin(CadExchangePlugin.class.getName()), "the SDK's libraries are missing");
        assertFalse(new CadExchangePlugin().isAvailable());
        assertNull(ReaderMapper.readerFor("model"));
        assertEquals(formats, Kind.GROUP.getExtensionFilters(false, false).size());

        assertTrue(CadExchangePlugin.registerReaders(), "what initialize does once the library is there");
        // the extensions are blank here: all nine share the empty one, the last (DXF) wins
        assertEquals(DXF_Reader.class, ReaderMapper.readerFor("model"));
        assertEquals(formats + 9, Kind.GROUP.getExtensionFilters(false, false).size());
        // A second registration must leave the filter count unchanged.
        CadExchangePlugin.registerReaders();
        assertEquals(formats + 9, Kind.GROUP.getExtensionFilters(false, false).size(), "registered once");
    }

    @Test
    void mainPrintsItsLinesAndWaitsForEnter() {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayInputStream enter = new ByteArrayInputStream("\n".getBytes());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The streams are restored in finally, so a failing call doesn't leave System.in and
        // System.out redirected for later tests.
        try {
            System.setIn(enter);
            // Autoflush makes sure every printed line reaches the buffer before it is compared.
            System.setOut(new PrintStream(printed, true));
            CadExchangePlugin.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertEquals(System.lineSeparator().repeat(2), printed.toString());
        assertEquals(0, enter.available(), "the key was read");
    }
}
