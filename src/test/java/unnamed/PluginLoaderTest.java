/*
 * Exercises PluginLoader in several ways: a plug-in class already on the class path, JAR files
 * written to temporary folders, caching of library JARs, main, and a watched folder. DemoPlugin
 * records in a static field the loader that initialized it, so the loader test can check it. The
 * cache test moves user.dir to a temporary folder and puts the old value back afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLoaderTest {

    /** A plug-in on the program's class path, loaded by its class name. */
    public static class DemoPlugin implements Plugin {
        /**
         * This field is static, so its value stays between tests in the same JVM. Only the loader
         * test reads it, right after loading.
         */
        static PluginLoader initializedBy;

        public String getId() {
            return DemoPlugin.class.getName();
        }

        public boolean isEnabled() {
            return true;
        }

        public boolean isValid() {
            return true;
        }

        public void setClassLoader(ClassLoader loader) {
        }

        public boolean initialize(AppContext context, PluginLoader loader) {
            initializedBy = loader;
            return true;
        }

        public void collectEntries(Object context, List<MenuEntry> entries) {
            // Each collect call adds one entry. Its menu item's text is String.valueOf(context),
            // so "ctx" gives "ctx" and a null context gives "null".
            entries.add(() -> new JMenuItem(String.valueOf(context)));
        }
    }

    @Test
    void pluginLoadedByNameAndMenuEntriesCollected() {
        // The loader is built with null and two empty File arrays, so nothing is registered until
        // loadPlugin runs.
        PluginLoader loader = new PluginLoader(null, new File[0], new File[0]);
        assertTrue(loader.loadPlugin(DemoPlugin.class.getName()));
        assertSame(loader, DemoPlugin.initializedBy);
        assertTrue(loader.loadPlugin(DemoPlugin.class.getName()), "a registered plug-in is taken as loaded");

        // The single registered plug-in gives exactly one entry, built from the context passed in.
        List<MenuEntry> entries = loader.collect("ctx");
        assertEquals(1, entries.size());
        JComponent item = entries.get(0).createJMenu();
        assertEquals("ctx", ((JMenuItem) item).getText());
        // An unknown class name gives false rather than an exception.
        assertFalse(loader.loadPlugin("no.such.PluginClass"));
    }

    @Test
    void jarWithoutPluginClassRefused(@TempDir Path dir) throws Exception {
        File jar = dir.resolve("empty.jar").toFile();
        Manifest manifest = new Manifest();
        // Without Manifest-Version, java.util.jar.Manifest writes none of its main attributes.
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("readme.txt"));
            out.write("no plug-in here".getBytes());
            out.closeEntry();
        }
        PluginLoader loader = new PluginLoader(null, new File[0], new File[0]);
        // Both a JAR holding no plug-in class and a file that does not exist give null, and
        // nothing is left registered.
        assertNull(loader.loadPluginFile(jar));
        assertTrue(loader.collect(null).isEmpty());
        assertNull(loader.loadPluginFile(dir.resolve("missing.jar").toFile()));
    }

    @Test
    void libraryJarsCollectedIntoCache(@TempDir Path dir) throws Exception {
        Path libs = Files.createDirectories(dir.resolve("libs"));
        // Two bytes are enough, since the file is only copied and never opened as a JAR.
        Files.write(libs.resolve("a.jar"), new byte[] { 1, 2 });
        Path base = Files.createDirectories(dir.resolve("base"));
        // user.dir is redirected so the cache copy lands under base. The finally block restores it
        // for later tests.
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", base.toString());
        try {
            // The result is copied into a list so that it compares with List.of whatever
            // collection type the loader returns.
            List<URL> urls = new ArrayList<>(PluginLoader.instance.collectJarUrls(libs.toFile(), dir.toFile()));
            // The returned URL points at the JAR in libs, not at the cached copy.
            assertEquals(List.of(libs.resolve("a.jar").toUri().toURL()), urls);
            assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(base.resolve("a.jar")), "copied to the plug-in cache");
            // Passing a single file instead of a folder gives no URLs.
            assertTrue(PluginLoader.instance.collectJarUrls(libs.resolve("a.jar").toFile(), dir.toFile()).isEmpty());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void mainRunsWithoutPluginFile() {
        assertDoesNotThrow(() -> PluginLoader.main(new String[0]));
    }

    @Test
    void watchedFolderScannedAndWatched(@TempDir Path dir) throws Exception {
        PluginLoader loader = new PluginLoader(null, new File[0], new File[] { dir.toFile() });
        // An empty file with a .jar name, written after the loader already watches the folder.
        Files.write(dir.resolve("new.jar"), new byte[0]);
        // The sleep gives the folder watcher 1.5 seconds to see the new file before the check.
        Thread.sleep(1500);
        assertTrue(loader.collect(null).isEmpty(), "a JAR that names no plug-in class stays unregistered");
    }
}
