/*
 * Each test points the program's home property at a temporary folder, reloads the context, and
 * roots the extension and workspace packages there, so saving never touches the real settings. The
 * dialog opens through invokeLater because showDialog is modal, and the setup waits until it
 * shows. Tests type into the private secondaryDirField through its key listeners, press the
 * default Save button, and answer the option panes that open. Teardown clears the packages and the
 * property and reloads, so later tests see the normal home.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences dialog shown over a main window: the folder checks enable Save, Save is refused while the mouse
 * bindings collide, saved mouse settings last, Esc asks to save.
 */
class PreferencesDialogTest {

    @TempDir
    Path home;
    private PreferencesDialog dialog;

    @BeforeEach
    void open() throws Exception {
        // The property must be set before reload, so that AppContext2 picks up the temporary home.
        System.setProperty(AppContext2.HOME_PROPERTY, home.resolve("program").toString());
        AppContext2.reload();
        new App();
        AppContext9.getInstance().setCurrentConfig(new ExtensionPackage(home));
        Workspace.setCurrentPackage(new PackageBase(home));
        // The dialog is built on the EDT, owned by a context that wraps a new frame which is never
        // shown.
        Gui.onEdt(() -> dialog = new PreferencesDialog(null, new AppContext10(new JFrame(), AppContext3.getInstance())));
        // showDialog blocks while the dialog is modal, so it runs later on the EDT and the next
        // line polls until it shows.
        SwingUtilities.invokeLater(dialog::showDialog);
        Gui.waitFor(() -> dialog.isShowing() ? dialog : null);
    }

    @AfterEach
    void close() throws Exception {
        // Both packages point into the temporary folder, so they are dropped before the property
        // is cleared and the context reloaded.
        AppContext9.getInstance().setCurrentConfig(null);
        Workspace.setCurrentPackage(null);
        System.clearProperty(AppContext2.HOME_PROPERTY);
        AppContext2.reload();
        Gui.disposeAll();
    }

    /** Types {@code text} into the dialog's field {@code name}: its key listener runs as for a user's typing. */
    private void type(String name, String text) throws Exception {
        // getDeclaredField reads the private field on PreferencesDialog itself.
        java.lang.reflect.Field f = PreferencesDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        JTextField field = (JTextField) f.get(dialog);
        Gui.onEdt(() -> {
            field.setText(text);
            // One release event goes to every listener after the whole text is set, so validation
            // sees the full path at once.
            KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_A, 'a');
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyReleased(typed);
            }
        });
    }

    /** The option pane the dialog opened. */
    private JOptionPane optionPane() throws Exception {
        return Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The preferences dialog is skipped, so only a pane opened over it is found.
                if (w != dialog && w.isShowing() && w instanceof JDialog d) {
                    return Gui.all(d.getContentPane(), JOptionPane.class, p -> true).stream().findFirst().orElse(null);
                }
            }
            return null;
        });
    }

    @Test
    void aSharingFolderIsAcceptedOnlyWhereItCanBeMade() throws Exception {
        // The default button is the dialog's Save button.
        JButton save = dialog.getRootPane().getDefaultButton();
        assertFalse(save.isEnabled(), "nothing changed yet");
        // Neither "no" nor "such" exists under home, so the folder could not be made there.
        type("secondaryDirField", home.resolve("no/such/shared").toString());
        assertFalse(save.isEnabled());
        // home exists, so a "shared" folder can be made there although it does not exist yet.
        type("secondaryDirField", home.resolve("shared").toString());
        assertTrue(save.isEnabled());
    }

    @Test
    void theSharingFolderIsPickedInTheFolderChooser() throws Exception {
        Path shared = Files.createDirectories(home.resolve("shared"));
        java.lang.reflect.Field f = PreferencesDialog.class.getDeclaredField("secondaryDirField");
        f.setAccessible(true);
        JTextField field = (JTextField) f.get(dialog);
        // The browse button is taken to be the component just after the field in the field's
        // parent, so this depends on the layout order.
        JButton browse = (JButton) field.getParent().getComponent(field.getParent().getComponentZOrder(field) + 1);
        SwingUtilities.invokeLater(browse::doClick);
        // chooseNative picks the folder and waits until the field shows the chosen path.
        Gui.chooseNative(shared.toFile(), () -> field.getText().equals(shared.toString()));
        assertEquals(shared.toString(), field.getText());
        assertTrue(dialog.getRootPane().getDefaultButton().isEnabled());
    }

    @Test
    void saveIsRefusedWhileTwoMouseBindingsReadAlike() throws Exception {
        // the bindings' button names are hidden (blank), so every binding reads as the first button: they collide
        Path before = AppContext3.getInstance().getSecondaryDir();
        type("secondaryDirField", home.resolve("shared").toString());
        // The click is queued because the warning it opens is modal.
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        JOptionPane warning = optionPane();
        assertEquals(JOptionPane.WARNING_MESSAGE, warning.getMessageType());
        // Answering OK closes only the warning: the preferences dialog stays open and the shared
        // folder is not saved.
        Gui.onEdt(() -> warning.setValue(JOptionPane.OK_OPTION));
        assertTrue(dialog.isShowing());
        assertEquals(before, AppContext3.getInstance().getSecondaryDir());
    }

    @Test
    void savedMouseSettingsAreReadBackAtTheNextStart() throws Exception {
        // The mouse panel is the first MouseSettingsPanel in the dialog's content.
        MouseSettingsPanel mouse = Gui.all(dialog.getContentPane(), MouseSettingsPanel.class, p -> true).get(0);
        Gui.onEdt(() -> {
            // a modifier on each group's second binding sets the bindings apart, so Save is accepted
            for (ItemKind kind : new ItemKind[] {ItemKind.MOUSE_BUTTON_PAN, ItemKind.MOUSE_BUTTON_PAN_IN_3D,
                    ItemKind.MOUSE_BUTTON_CONTEXT}) {
                mouse.applyOption(kind, "0:1000");
            }
            mouse.applyOption(ItemKind.MOUSE_ZOOM_SPEED, "8");
            mouse.applyOption(ItemKind.MOUSE_ZOOM_SPEED_IN_3D, "9");
        });
        type("secondaryDirField", home.resolve("shared").toString());
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        // Save closes the dialog once it is accepted, so waiting for it to hide shows the save
        // went through.
        Gui.waitFor(() -> dialog.isShowing() ? null : dialog);

        // Reloading and building a new App stand in for a restart, reading back what Save wrote
        // under the temporary home.
        AppContext2.reload();
        App next = new App();
        assertEquals(8, EnvironmentSection.getZoomSpeed());
        assertEquals(9, next.getZoomSpeed3D());
        assertEquals("0:1000", ItemKind.MOUSE_BUTTON_PAN_IN_3D.binding(2).getEntries());
    }

    @Test
    void escapeAsksToSaveAndNoLeavesTheSettings() throws Exception {
        Path before = AppContext3.getInstance().getSecondaryDir();
        type("secondaryDirField", home.resolve("shared").toString());
        // The escape listener is called directly with a null event, queued because the question it
        // opens is modal.
        SwingUtilities.invokeLater(() -> dialog.escapeListener.actionPerformed(null));
        JOptionPane question = optionPane();
        assertEquals(JOptionPane.YES_NO_CANCEL_OPTION, question.getOptionType());
        // Answering No closes the dialog without saving, so the shared folder keeps its earlier
        // value.
        Gui.onEdt(() -> question.setValue(JOptionPane.NO_OPTION));
        Gui.waitFor(() -> dialog.isShowing() ? null : dialog);
        Gui.onEdt(() -> { });  // the rest of the event that showed the modal dialog runs once it is hidden
        assertEquals(before, AppContext3.getInstance().getSecondaryDir());
    }
}
