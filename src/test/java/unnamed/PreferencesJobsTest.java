/*
 * Drives the preferences dialog, the profile dialog and the drawing tools' settings table through
 * their Swing components, reading private fields by reflection and asserting the state each user
 * action leaves behind. openPreferences and openProfile build their dialog on the event dispatch
 * thread, start showing it without waiting, then poll until it is on screen, so a blocking show
 * call never stalls the test thread. The home property, the current config and package, and the
 * shared tool tip manager are global state, so close resets each of them after every test and
 * disposes all windows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences dialog's sync, language, view mode and tool tip options; the profile dialog's search and copy
 * path; the drawing tools' settings table.
 */
class PreferencesJobsTest {

    /**
     * JUnit gives each test a fresh temporary folder; the preferences tests use a program folder
     * beneath it, and the profile tests use the folder itself.
     */
    @TempDir
    Path home;
    /**
     * Assigned by openPreferences on the event dispatch thread; stays null in tests that only open
     * a profile dialog.
     */
    private PreferencesDialog dialog;
    private AppContext10 controller;

    @AfterEach
    void close() throws Exception {
        // The config and package are cleared before the home property is cleared and reloaded, so
        // the next test starts from defaults.
        AppContext9.getInstance().setCurrentConfig(null);
        Workspace.setCurrentPackage(null);
        System.clearProperty(AppContext2.HOME_PROPERTY);
        AppContext2.reload();
        // The tooltip test switches the shared manager off; without this reset, later tests would
        // run with tips disabled.
        ToolTipManager.sharedInstance().setEnabled(true);
        Gui.disposeAll();
    }

    /**
     * The presets run after App is created but before the config is installed and the dialog is
     * built, so the dialog is constructed over the values they set.
     */
    private void openPreferences(Runnable presets) throws Exception {
        // The property is set before reload so that the reload sees the temporary program folder.
        System.setProperty(AppContext2.HOME_PROPERTY, home.resolve("program").toString());
        AppContext2.reload();
        new App();
        presets.run();
        AppContext9.getInstance().setCurrentConfig(new ExtensionPackage(home));
        Workspace.setCurrentPackage(new PackageBase(home));
        Gui.onEdt(() -> {
            controller = new AppContext10(new JFrame(), AppContext3.getInstance());
            dialog = new PreferencesDialog(null, controller);
        });
        // showDialog is posted rather than waited on, so a blocking show cannot stall the test;
        // waitFor then polls until the dialog is showing.
        SwingUtilities.invokeLater(dialog::showDialog);
        Gui.waitFor(() -> dialog.isShowing() ? dialog : null);
    }

    /**
     * getDeclaredField looks only at the owner's exact runtime class, so inherited fields are not
     * found; the cast is unchecked, so a wrong T fails only where the caller uses the value.
     */
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T value = (T) f.get(owner);
        return value;
    }

    private boolean saveEnabled() {
        // Save is taken to be the root pane's default button; this throws NullPointerException if
        // the dialog sets none.
        return dialog.getRootPane().getDefaultButton().isEnabled();
    }

    /** Types {@code text} into the dialog's field {@code name}: its key listener runs as for a user's typing. */
    private void type(String name, String text) throws Exception {
        JTextField field = field(dialog, name);
        Gui.onEdt(() -> {
            field.setText(text);
            // The listeners are called directly instead of through the event queue, so any
            // released key will do; the text itself is already set on the line above.
            KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_A, 'a');
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyReleased(typed);
            }
        });
    }

    @Test
    void syncOnChecksTheRepositoryFolderToo() throws Exception {
        openPreferences(() -> {
            // Sync is switched on while the repository path points into a folder that does not
            // exist.
            AppContext3.getInstance().setSyncEnabled("true");
            AppContext3.getInstance().setRepoPath(home.resolve("no/such/repository").toString());
        });
        type("secondaryDirField", home.resolve("shared").toString());
        assertTrue(PreferencesJobsTest.<JTextField>field(dialog, "repoPathField").isEnabled());
        assertFalse(saveEnabled(), "the repository folder can't be made");
    }

    @Test
    void choosingALanguageSetsTheLocaleAndAsksForARestart() throws Exception {
        // The locale is global, so it is saved here and restored in finally, even when an
        // assertion fails.
        Locale before = Messages2.getLocale();
        try {
            openPreferences(() -> Messages2.setLocale(Locale.GERMAN));
            LanguageSelector selector = field(dialog, "languageSelector");
            // Posted with invokeLater because selecting a language opens a notice dialog that
            // would block the calling thread.
            SwingUtilities.invokeLater(() -> selector.selectLanguage(LanguageSelector.DEFAULT_LANGUAGE));
            // Polls for any showing JDialog other than the preferences dialog and returns the
            // first JOptionPane inside it; a null result keeps waitFor polling.
            JOptionPane notice = Gui.waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    if (w != dialog && w.isShowing() && w instanceof JDialog d) {
                        return Gui.all(d.getContentPane(), JOptionPane.class, p -> true).stream().findFirst()
                                .orElse(null);
                    }
                }
                return null;
            });
            assertEquals(JOptionPane.INFORMATION_MESSAGE, notice.getMessageType());
            // Setting the option pane's value closes its dialog, as an OK click would.
            Gui.onEdt(() -> notice.setValue(JOptionPane.OK_OPTION));
            // The empty task returns only after the events queued ahead of it have run, so work
            // triggered by closing the notice is done before the locale is checked.
            Gui.onEdt(() -> { });
            assertEquals(LanguageSelector.DEFAULT_LANGUAGE, Messages2.getLocale().getLanguage());
            assertEquals(LanguageSelector.DEFAULT_LANGUAGE, dialog.currentPath);
            assertTrue(saveEnabled());
        } finally {
            Messages2.setLocale(before);
        }
    }

    @Test
    void viewModeRadioSetsAndStoresTheEntrySize() throws Exception {
        openPreferences(() -> { });
        Gui.onEdt(() -> {
            try {
                // doClick runs on the event dispatch thread; the checked reflection exception is
                // wrapped because a Runnable cannot throw it.
                PreferencesJobsTest.<JRadioButton>field(dialog, "compactRadio").doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The compact view mode stands for an entry size of 16, and both the controller and the
        // stored setting carry it.
        assertEquals(16, controller.getViewMode());
        assertEquals(16, AppContext3.getStoredViewMode());
        assertTrue(saveEnabled());
    }

    @Test
    void tooltipOptionsSwitchTipsOffAndMarkTheChange() throws Exception {
        openPreferences(() -> { });
        JPanel list = field(dialog, "listPanel");
        // Disabled check boxes are filtered out, so the first enabled box in the list panel is the
        // one clicked.
        JCheckBox liveOption = Gui.all(list, JCheckBox.class, JCheckBox::isEnabled).get(0);
        Gui.onEdt(liveOption::doClick);
        assertFalse(ToolTipManager.sharedInstance().isEnabled());
        assertTrue(saveEnabled());
        JCheckBox kept = field(dialog, "tooltipCheckBox");
        // The kept tooltip check box still shows the option held by AppContext3.
        assertEquals(AppContext3.getInstance().isTooltipOption(), kept.isSelected());
    }

    @Test
    void settingsTableEditsOnlyItsValueColumnsAndNotifies() {
        // ARROWS is a shared enum constant, so debug is set only for this test and cleared in
        // finally.
        Settings3 tool = Settings3.ARROWS;
        tool.debug = true;
        try {
            SettingsTableModel model = new SettingsTableModel(tool);
            // Column 1 is read-only; column 3 is editable and typed Integer.
            assertFalse(model.isCellEditable(0, 1));
            assertTrue(model.isCellEditable(0, 3));
            assertSame(Integer.class, model.getColumnClass(3));
            List<TableModelEvent> events = new ArrayList<>();
            model.addTableModelListener(events::add);
            // Writing 7 at row 2, column 3 must fire exactly one event whose first row is 2.
            model.setValueAt(7, 2, 3);
            assertEquals(7, model.getValueAt(2, 3));
            assertEquals(1, events.size());
            assertEquals(2, events.get(0).getFirstRow());
        } finally {
            tool.debug = false;
        }
    }

    private ProfileDialog openProfile() throws Exception {
        // Unlike openPreferences, the home here is the temporary folder itself.
        System.setProperty(AppContext2.HOME_PROPERTY, home.toString());
        AppContext2.reload();
        App app = new App();
        // The document gets node "a" with one child, "b", and the dialog opens on row "a".
        TreeNode node = new TreeNode(new Result("a", "alpha", "Alpha", null));
        app.getDocument().getRoot().addChild(node);
        node.addChild(new TreeNode(new Result("b", "beta", "Beta", null)));
        // A one-element array lets the lambda that runs on the event dispatch thread hand the
        // dialog back.
        ProfileDialog[] profile = new ProfileDialog[1];
        Gui.onEdt(() -> profile[0] = new ProfileDialog(null, app, AppContext3.getInstance(), new ResourceLocator(),
                new Row("a")).build());
        // showAndGet blocks until the dialog closes, so it runs on a pool thread; its future is
        // not kept here.
        CompletableFuture.supplyAsync(profile[0]::showAndGet);
        return Gui.waitFor(() -> profile[0].isShowing() ? profile[0] : null);
    }

    @Test
    void profileCopyButtonPutsThePathOnTheClipboard() throws Exception {
        ProfileDialog profile = openProfile();
        JTextField path = field(profile, "pathField");
        // The copy button is taken to be the first button inside the content pane's first
        // component.
        JPanel pathPanel = (JPanel) profile.getContentPane().getComponent(0);
        JButton copy = Gui.all(pathPanel, JButton.class, b -> true).get(0);
        Gui.onEdt(copy::doClick);
        assertFalse(path.getText().isEmpty());
        // Reads the system clipboard, so this test needs a display that is not headless.
        assertEquals(path.getText(),
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void profileSearchActivatesTheFilterAndEscapeClearsIt() throws Exception {
        ProfileDialog profile = openProfile();
        SearchFilterPanel search = field(profile, "viewControls");
        TreeTable table = field(profile, "treeTable");
        // The row count before searching, compared again after escape has cleared the filter.
        int rows = table.getRowCount();
        Gui.onEdt(() -> {
            search.searchField.setText("beta");
            search.submitSearch();
        });
        // After a search is submitted, two buttons are enabled: search and reset.
        assertTrue(Gui.all(search, JButton.class, JButton::isEnabled).size() == 2, "search and reset");
        Gui.onEdt(() -> search.escapeAction.actionPerformed(null));
        // Escape leaves one button enabled and restores the unfiltered row count.
        assertEquals(1, Gui.all(search, JButton.class, JButton::isEnabled).size());
        assertEquals(rows, table.getRowCount());
    }
}
