/*
 * Drives real Swing components from the test thread. Clicks that open a modal dialog are queued
 * with invokeLater so the test keeps running, and Gui.waitFor polls until the expected window
 * shows or closes. Private fields of the dialog are reached through reflection. Each test ends
 * with the DEMOL_EDIT flag off and every window disposed, because deviceButtons turns the flag on
 * and open windows would otherwise carry into the next test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import core.DemoFeature;
import core.PatchManager;
import oblevo.CLConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The device panel: its box lists the OpenCL devices, and it opens the patch settings dialog, where OK checks,
 * confirms, saves and applies.
 */
class PatchDialogTest {

    @AfterEach
    void close() throws Exception {
        // deviceButtons sets this flag to true, so it is reset here to keep that state out of the
        // next test.
        FeatureFlags2.DEMOL_EDIT.set(false);
        Gui.disposeAll();
    }

    /**
     * getDeclaredField looks only at the owner's own runtime class, so a field inherited from a
     * superclass throws NoSuchFieldException. The cast is unchecked, so a wrong T only fails as a
     * ClassCastException where the caller assigns the result.
     */
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T value = (T) f.get(owner);
        return value;
    }

    /** The buttons of a device panel: demo patch, high-quality flatten, virtual, augment. */
    private static List<JButton> deviceButtons() throws Exception {
        new App();
        FeatureFlags2.DEMOL_EDIT.set(true);
        JFrame frame = new JFrame();
        Gui.onEdt(() -> frame.add(new DevicePanel()));
        // The exact-class test leaves out JButton subclasses, such as a combo box's arrow button,
        // so only plain buttons are returned.
        return Gui.all(frame.getContentPane(), JButton.class, b -> b.getClass() == JButton.class);
    }

    private static JOptionPane showingOptionPane() throws Exception {
        return Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The SettingsDialog itself is skipped, so only a dialog opened over it, such as
                // the confirmation, is found. Until one shows, this gives null and waitFor keeps
                // polling.
                if (w.isShowing() && w instanceof JDialog d && !(w instanceof SettingsDialog)) {
                    return Gui.all(d.getContentPane(), JOptionPane.class, p -> true).stream().findFirst().orElse(null);
                }
            }
            return null;
        });
    }

    @Test
    void okChecksConfirmsSavesAndAppliesTheDemoPatch() throws Exception {
        List<JButton> buttons = deviceButtons();
        // invokeLater is used rather than a synchronous EDT call because the click opens a modal
        // dialog whose show call blocks until it closes.
        javax.swing.SwingUtilities.invokeLater(() -> buttons.get(0).doClick());
        SettingsDialog dialog = Gui.waitFor(() -> Gui.showing(SettingsDialog.class));
        JTextField value = field(dialog, "valueField");
        JTextField secondValue = field(dialog, "secondValueField");
        JButton ok = field(dialog, "okButton");
        Gui.onEdt(() -> {
            value.setText("42");
            secondValue.setText("0.25");
        });
        javax.swing.SwingUtilities.invokeLater(ok::doClick);
        JOptionPane confirm = showingOptionPane();
        // Setting the pane's value to YES closes its dialog as if the user had answered Yes.
        Gui.onEdt(() -> confirm.setValue(JOptionPane.YES_OPTION));
        // The lambda gives null while the dialog is still showing, so this returns only once OK
        // has hidden it.
        Gui.waitFor(() -> dialog.isShowing() ? null : dialog);
        Gui.onEdt(() -> { });  // the rest of the event that showed the modal dialog runs once it is hidden
        // applying keeps the settings for the mode (PatchManager.apply)
        assertEquals(42f, AppContext2.getInstance().getStoredSettings(DemoFeature.DEMO_PATCH).getPrimaryValue());
        assertEquals(0.25f, AppContext2.getInstance().getStoredSettings(DemoFeature.DEMO_PATCH).getSecondaryValue());
    }

    @Test
    void theModesWithoutSettingsAreRefusedWithoutADialog() throws Exception {
        // Both modes are refused at once with a null parent, and the next assertion checks that no
        // settings dialog was left showing.
        assertFalse(SettingsDialog.showPatchDialog(null, DemoFeature.AUGMENT, false));
        assertFalse(SettingsDialog.showPatchDialog(null, DemoFeature.DISABLED, false));
        assertNull(Gui.showing(SettingsDialog.class));
        // PatchManager's private applied map is read by reflection to check that refusing AUGMENT
        // stored nothing for it.
        Field applied = PatchManager.class.getDeclaredField("applied");
        applied.setAccessible(true);
        assertNull(((Map<?, ?>) applied.get(PatchManager.getInstance())).get(DemoFeature.AUGMENT));
    }

    @Test
    void deviceBoxListsTheOpenClDevicesAndChoosingOneSelectsIt() throws Exception {
        List<JButton> buttons = deviceButtons();
        javax.swing.JComboBox<?> box = Gui.all((java.awt.Container) SwingUtilities.getRoot(buttons.get(0)),
                javax.swing.JComboBox.class, b -> true).get(0);
        // The test needs at least one device to compare against, as the assertion message states.
        List<?> devices = CLConfig.getInstance().getDevices();
        assertFalse(devices.isEmpty(), "the CPU device");
        assertEquals(devices.size(), box.getItemCount());
        // Choosing the last index selects a device other than the default whenever more than one
        // exists. The selection runs on the EDT, so CLConfig must follow it by the time onEdt
        // returns.
        Gui.onEdt(() -> box.setSelectedIndex(devices.size() - 1));
        assertEquals(devices.get(devices.size() - 1), CLConfig.getInstance().getDevice());
    }
}
