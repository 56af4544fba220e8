/*
 * Tests AltitudeItems.createItems, the setting items built for a device Model. With altitude
 * values and default mode, there are four altitude fields followed by a calibration group. Expert
 * mode instead adds buttons that set the model's recalc, apply and restore flags. A device without
 * altitude gets three items, plus a settings group when it has settings. The mode is reset and
 * windows are disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AltitudeItemsTest {

    @TempDir
    Path dir;

    /**
     * One definition is shared by the tests of this instance; the items come from the Model passed
     * in.
     */
    private final AltitudeItems definition = new AltitudeItems();

    @AfterEach
    void tearDown() throws Exception {
        // Resets the level to null so that the EXPERT mode set by one test does not carry over to
        // the next.
        LevelChecker.check(null);
        Gui.disposeAll();
    }

    private static Model device() {
        Model model = new Model("lift");
        // false skips notifying observers while the device is being set up.
        model.setValue(AltitudeKey.CURRENT_ALTITUDE, 12.0, false);
        model.setValue(AltitudeKey.DEFAULT_ALTITUDE, 10.0, false);
        model.setValue(AltitudeKey.MINIMAL_ALTITUDE, 0.0, false);
        model.setValue(AltitudeKey.MAXIMAL_ALTITUDE, 50.0, false);
        model.setValue(AltitudeKey.MOTOR_COORD_ONE, "120,40", false);
        return model;
    }

    private static List<String> texts(JComponent root) {
        // Collects the text of every JTextField under root, in the order Gui.all finds them.
        return Gui.all(root, JTextField.class, f -> true).stream().map(JTextField::getText).toList();
    }

    @Test
    void altitudesAndCalibrationAreShownAndTheAltitudeIsWritten() throws Exception {
        Model model = device();
        List<Item3> items = definition.createItems(model);
        // In default mode, index 4 is the calibration group; in expert mode the same index is a
        // ButtonItem.
        assertInstanceOf(GroupSetting.class, items.get(4));
        Gui.onEdt(() -> {
            JTextField current = Gui.all(items.get(0).getComponent(), JTextField.class, f -> true).get(0);
            assertEquals("12.0", current.getText());
            current.setText("15.5");
            // Enter commits the text; the model then holds the Double 15.5.
            current.postActionEvent();
            // Items 1 to 3 show the default, minimal and maximal altitudes, in that order.
            assertEquals(List.of("10.0", "0.0", "50.0"),
                    items.subList(1, 4).stream().map(i -> texts(i.getComponent()).get(0)).toList());
            assertTrue(texts(items.get(4).getComponent()).contains("120,40"));
        });
        assertEquals(15.5, model.getValue(AltitudeKey.CURRENT_ALTITUDE));
    }

    @Test
    void advancedModeAddsRecalcApplyAndRestoreButtonsThatAskTheModel() throws Exception {
        // An App is created only when no application context exists yet.
        if (AppContext7.current() == null) {
            new App();
        }
        // Expert mode is what adds the buttons; tearDown resets it.
        LevelChecker.check(EdfMode.EXPERT);
        Model model = device();
        List<Item3> items = definition.createItems(model);
        assertInstanceOf(ButtonItem.class, items.get(4));
        Gui.onEdt(() -> {
            Gui.all(items.get(4).getComponent(), JButton.class, b -> true).get(0).doClick();
            List<JButton> calibration = Gui.all(items.get(5).getComponent(), JButton.class, b -> true);
            assertEquals(3, calibration.size());
            // Together with the click on item 4's button, these two clicks set the three flags
            // checked below.
            calibration.get(1).doClick();
            calibration.get(2).doClick();
        });
        assertEquals(List.of(true, true, true), List.of(model.getValue(AltitudeKey.RECALC),
                model.getValue(AltitudeKey.APPLY), model.getValue(AltitudeKey.RESTORE)));
    }

    @Test
    void calibrationImageIsPickedFromAFile() throws Exception {
        Model model = device();
        File image = dir.resolve("gauge.png").toFile();
        // An empty file is enough: only its path is stored.
        assertTrue(image.createNewFile());
        JComponent group = definition.createItems(model).get(4).getComponent();
        JButton pick = Gui.all(group, JButton.class, b -> true).get(0);
        // invokeLater is used because the chooser is modal and would block the caller until it
        // closes; this thread then waits for the dialog.
        SwingUtilities.invokeLater(pick::doClick);
        Gui.chooseIn(Gui.waitFor(() -> Gui.showing(JDialog.class)), image);
        // Waits until the value is set, since the chooser closes and writes on the event thread.
        Gui.waitFor(() -> model.getValue(AltitudeKey.IMAGE_PATH));
        assertEquals(image.toString(), model.getValue(AltitudeKey.IMAGE_PATH));
    }

    @Test
    void deviceWithoutAltitudeGetsItsSettingsGroupWhenItHasSettings() throws Exception {
        // A model with no altitude values gets three items.
        int plain = definition.createItems(new Model("camera")).size();
        assertEquals(3, plain);
        PackageBase settings = new PackageBase(dir);
        // Only these two overrides change: the model reports that it has settings and returns a
        // base at the temporary directory.
        Model model = new Model("camera") {
            @Override
            public boolean hasSettings() {
                return true;
            }

            @Override
            public PackageBase getPackageBase() {
                return settings;
            }
        };
        List<Item3> items = definition.createItems(model);
        assertEquals(plain + 1, items.size());
        // The added settings group comes first and shows the directory's path.
        Gui.onEdt(() -> assertEquals(List.of(dir.toString()), texts(items.get(0).getComponent())));
    }
}
