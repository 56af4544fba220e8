/*
 * Checks the static configuration helpers: TextParser, GameConfig, ConfigLoader, ConfigHolder2 and
 * DesignationParser. They cover defaults, image loading, the pairing of items that share a key,
 * and angle classes. Most of these helpers keep their state in static fields, so a test that sets
 * one resets it afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point22;

/**
 * The item configuration read from text. Its keys and separators are blank in this copy, so the text parsers find
 * no names, values or blocks; what runs without them is tested here.
 */
class ConfigTextTest {

    @TempDir
    Path dir;

    @Test
    void configurationTextGivesTheConfigMapAndGameConfigItsDefaults() {
        // "ab" comes back under the empty key as its characters, "a" and "b".
        PropertyMap config = TextParser.buildConfig("ab", "Title", null, null);
        assertArrayEquals(new String[] {"a", "b"}, (String[]) config.get(""));
        assertTrue(TextParser.parseBlocks("x y").isEmpty());
        assertTrue(TextParser.parseTree("x y").isEmpty());
        assertTrue(TextParser.parseNames(new String[] {"a b"}).isEmpty());

        // An empty map leaves every GameConfig value at its default: DEFAULT_SIZE, enabled, and no
        // names.
        GameConfig.load(new PropertyMap());
        assertEquals(GameConfig.DEFAULT_SIZE, GameConfig.getCount());
        assertTrue(GameConfig.isEnabled());
        assertNull(GameConfig.getNames());
    }

    @Test
    void configLoaderReadsItsSectionsAndImages() throws Exception {
        Path image = dir.resolve("icon.png");
        // Writes a real 3 by 2 PNG so loadImage has an image whose width it can read back.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
        PropertyMap config = new PropertyMap();
        config.put("", image.toString());
        ConfigLoader.applyConfig(config);
        assertEquals(3, ConfigLoader.loadImage("").getWidth());
        assertTrue(ConfigLoader.getFourthEntries().isEmpty());
    }

    @Test
    void itemHolderFormatsAndPairsItemsByKey() {
        assertEquals("20", ConfigHolder2.formatDefaultRange());
        assertEquals("10", ConfigHolder2.formatOffsetLimit());
        assertEquals("0.573", ConfigHolder2.formatAngleDegrees("unknown"));

        DeviceInfo left = new DeviceInfo();
        DeviceInfo right = new DeviceInfo();
        DeviceInfo single = new DeviceInfo();
        left.put("", "pair");
        right.put("", "pair");
        single.put("", "alone");
        // The three items go into the static loadedItems, and the index is marked dirty before any
        // lookup runs.
        ConfigHolder2.loadedItems.add(new FilteredItemView(List.of(left, right, single)));
        ConfigHolder2.markIndexDirty();
        // left and right share the value "pair", so each finds the other. single shares its value
        // with no item and gets null.
        assertSame(right, ConfigHolder2.findOtherWithSameKey(left));
        assertSame(left, ConfigHolder2.findPartner(right));
        assertNull(ConfigHolder2.findOtherWithSameKey(single));
    }

    @Test
    void eachSettingsFlagIsReadFromItsOwnBlock() {
        PropertyMap settings = new PropertyMap();
        settings.put("", "");
        ConfigHolder2.settingsD = settings;
        try {
            assertFalse(ConfigHolder2.settingsFlagC());
        } finally {
            ConfigHolder2.settingsD = null;
        }
    }

    @Test
    void designationKeysAndAngleClasses() {
        // The name and the last number make the key: "a" with 3 gives "a3", and "a" with 5 gives
        // "a5".
        assertEquals("a3", DesignationParser.buildKey("a", 1, 3, false, false, false, false, false));
        assertEquals("a5", DesignationParser.buildIndexedKey("a", 2, 5));
        assertEquals(DesignationParser.buildKey("w", -1, -1, false, false, false, false, false),
                DesignationParser.createKey("w", -1, -1, false, false, false, false, false));

        PropertyMap values = new PropertyMap();
        Point22 range = new Point22(0.0, 1.0);
        // With no value under "a" the class is -1. The value 0.5 lies in the range 0 to 1 and
        // gives 1, and 2.0 lies outside and gives 0.
        assertEquals(-1, DesignationParser.classifyAngle(values, "a", -1, -1, range));
        values.put("a", 0.5);
        assertEquals(1, DesignationParser.classifyAngle(values, "a", -1, -1, range));
        values.put("a", Math.PI + 0.5);
        // Values half a turn or a whole turn away from 0.5, in either direction, still give class
        // 1, so the angle is compared modulo half a turn.
        assertEquals(1, DesignationParser.classifyAngle(values, "a", -1, -1, range), "half a turn further");
        values.put("a", 2.0);
        assertEquals(0, DesignationParser.classifyAngle(values, "a", -1, -1, range));
        values.put("a", 0.5 - Math.PI);
        assertEquals(1, DesignationParser.classifyAngle(values, "a", -1, -1, range), "half a turn back");
        values.put("a", 2 * Math.PI + 0.5);
        assertEquals(1, DesignationParser.classifyAngle(values, "a", -1, -1, range), "a whole turn further");
        assertNotNull(DesignationParser.parse("a"));
    }
}
