/*
 * Tests three groups of settings. GameOptions is saved to a stream and loaded back, and its static
 * zoom, sensitivity and detail conversions are checked. Settings6 graphics settings are written as
 * changes only and applied only while unlocked. Settings2 session settings are kept in a DOM
 * element. Many of these values are static, so several tests put back what they change, through
 * restoreBackup or by applying the captured settings again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The option, graphics and session settings and their files. */
class OptionsFilesTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.disposeAll();
    }

    /** The options are written and read back; their keys are blank in this copy, so the read ends in the error dialog. */
    @Test
    void savedOptionsAreReadBackAndABadFileGivesTheErrorDialog() throws Exception {
        App app = new App();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For a fresh App, save writes five lines; the first is 10.0 and the last is true.
        GameOptions.save(app, out);
        String[] lines = out.toString(StandardCharsets.UTF_8).trim().split("\\R");
        assertEquals(5, lines.length);
        assertEquals("10.0", lines[0].trim());
        assertEquals("true", lines[4].trim());

        // Cleared here, so the final assertion shows that load itself set the flag.
        GameOptions.flagCapM = false;
        GameOptions options = new GameOptions(app);
        // load runs on its own thread so this thread can find its error dialog and dispose it on
        // the event thread; the join with a ten-second limit then checks that the load ended once
        // the dialog was gone.
        Thread load = new Thread(() -> options.load(app, new ByteArrayInputStream(out.toByteArray())));
        load.start();
        JDialog error = Gui.waitFor(() -> Gui.showing(JDialog.class));
        Gui.onEdt(error::dispose);
        load.join(10_000);
        assertFalse(load.isAlive());
        assertTrue(GameOptions.flagCapM, "the load forces this flag before the failing read");
    }

    @Test
    void zoomSensitivityAndDetailConvertAndAdjust() {
        // Scale 50 gives 0.5 and converts back to 50, and stepping to zoom and back also returns
        // 50.
        assertEquals(0.5f, GameOptions.scaleToFloat(50));
        assertEquals(50, GameOptions.floatToScale(0.5f));
        assertEquals(50, GameOptions.zoomToStep(GameOptions.stepToZoom(50)));
        assertEquals(0.001f, GameOptions.stepToZoom(-100), "never exactly zero");
        // Detail index 50 gives level 3.0 and index 120 gives 5.0, while -50 survives the round
        // trip unchanged.
        assertEquals(3.0f, GameOptions.indexToLevel(50));
        assertEquals(-50, GameOptions.levelToIndex(GameOptions.indexToLevel(-50)));
        assertEquals(5.0f, GameOptions.indexToLevel(120));

        GameOptions.sensitivityA = 0.0f;
        GameOptions.speedA = 1.0f;
        // Starting from sensitivity 0 and speed 1, one step up with both flags adds 0.01 to each.
        GameOptions.adjustSensitivity(true, true);
        assertEquals(0.01f, GameOptions.sensitivityA);
        assertEquals(1.01f, GameOptions.speedA, 1e-6f);

        GameOptions.zoomLevel = 1.0f;
        // One step in from zoom 1.0 gives 1.12.
        GameOptions.adjustZoom(true);
        assertEquals(1.12f, GameOptions.zoomLevel, 1e-6f);
        // restoreBackup returns zoom and speed to 1.0, their values before the adjustments.
        GameOptions.restoreBackup();
        assertEquals(1.0f, GameOptions.zoomLevel);
        assertEquals(1.0f, GameOptions.speedA);

        GameOptions.setHighDetail(true);
        assertTrue(GameOptions.isZMode());
        // Turning medium off after turning high on leaves the level at HIGH.
        GameOptions.setMediumDetail(false);
        assertEquals(DetailLevel2.HIGH, GameOptions.getDetailLevel());
    }

    /** Graphics settings: captured, capped, written with only the changed keys, and not applied while locked. */
    @Test
    void graphicsSettingsWriteOnlyChangesAndStayWhileLocked() {
        Settings6.unlock();
        // After reading an empty stream, the captured settings differ in no key, so writing them
        // gives the date line alone.
        Settings6.readStream(new ByteArrayInputStream(new byte[0]), true);
        Settings6 now = Settings6.captureLastSaved();
        assertEquals(1, written(now).length, "the date line only");

        Settings6 changed = new Settings6(now);
        // Changing one key raises the output from 1 line to 3, and the third line holds the new
        // scene limit.
        changed.sceneLimit = now.sceneLimit + 7;
        String[] lines = written(changed);
        assertEquals(3, lines.length);
        assertEquals(String.valueOf(changed.sceneLimit), lines[2]);

        // While locked, applySettings leaves the detected limit at its old value.
        Settings6.lock();
        changed.applySettings(false);
        assertEquals(now.sceneLimit, Settings6.detectSettings().sceneLimit);
        Settings6.unlock();
        changed.applySettings(false);
        assertEquals(changed.sceneLimit, Settings6.detectSettings().sceneLimit);
        // Applies the captured settings again, so later tests see them unchanged.
        now.applySettings(false);

        // The quality and detail read back from a new Settings6 stay at or below qualityCap and
        // detailCap.
        Settings6 best = new Settings6(DetailLevel2.HIGH, Quality.MEDIUM, false, 1, 1);
        assertTrue(best.getQuality().compareTo(Settings6.qualityCap) <= 0);
        assertTrue(best.getDetail().compareTo(Settings6.detailCap) <= 0);
    }

    /** A low detail applied is captured again as low. */
    @Test
    void lowDetailIsCapturedAsLow() {
        Settings6.unlock();
        Settings6 now = Settings6.detectSettings();
        // Only the detail argument becomes LOW; the other arguments are copied from the current
        // settings, which are applied again afterwards.
        new Settings6(now.getQuality(), Quality.LOW, now.vSync, now.sceneLimit, now.textureLimit).applySettings(false);
        assertEquals(Quality.LOW, Settings6.detectSettings().getDetail());
        now.applySettings(false);
    }

    private static String[] written(Settings6 settings) {
        StringWriter text = new StringWriter();
        settings.writeTo(new PrintWriter(text, true));
        // Splitting on \R makes the line count independent of the line separator in use.
        return text.toString().split("\\R");
    }

    /** Session settings are written only once changed, and an element without them leaves them as they are. */
    @Test
    void sessionSettingsKeepTheirValuesWithoutTheirElement() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("session");
        Settings2 settings = new Settings2();
        // Unchanged settings write no child element.
        settings.saveTo(root, "hud");
        assertEquals(0, root.getChildNodes().getLength());

        // Loading from a root with no hud element keeps the minimum limit at MIN_LIMIT.
        settings.loadFrom(root, "hud");
        assertNotNull(Settings2.getInstance());
        assertEquals(Settings2.MIN_LIMIT, Settings2.getMinLimit());
    }
}
