/*
 * Writes image.properties with cacheSize=64 into the application's data directory. It then reads
 * the value back, through reflection, from the private values field of SettingsLoader.settings.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import unnamed.AppContext2;

class SettingsLoaderTest {

    @Test
    void loadsTheImageSettingsWhenTheClassLoads() throws Exception {
        Path file = AppContext2.getInstance().getDataDirectory().resolve("image.properties");
        // The file has to exist before SettingsLoader's class is initialized, since the test
        // expects the settings to be read at class load.
        Files.writeString(file, "cacheSize=64\n");
        try {
            Field values = ComponentHandler.class.getDeclaredField("values");
            values.setAccessible(true);
            assertEquals("64", ((Properties) values.get(SettingsLoader.settings)).getProperty("cacheSize"));
        } finally {
            // The file is deleted in finally so that later tests never see the setting.
            Files.delete(file);
        }
    }
}
