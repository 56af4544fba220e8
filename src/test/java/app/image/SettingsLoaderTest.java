package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import unnamed.AppContext2;

class SettingsLoaderTest {

    @Test
    void loadsTheImageSettingsWhenTheClassLoads() throws IOException {
        Path file = AppContext2.getInstance().getDataDirectory().resolve("image.properties");
        Files.writeString(file, "cacheSize=64\n");
        try {
            assertEquals("64", SettingsLoader.settings.get("cacheSize"));
        } finally {
            Files.delete(file);
        }
    }
}
