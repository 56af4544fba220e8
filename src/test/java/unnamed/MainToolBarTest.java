/*
 * Builds MainToolBar on a fresh ConfigStore and drives its components. Radio buttons are collected
 * across the whole toolbar, and the file buttons come from the nested toolbar at index 2. One test
 * clicks radios and reads the store back. The other shows that the PLATINE_DETECTION flag, read
 * when the bar is built, decides whether the file buttons start enabled. It then saves to a
 * temporary file, resets and loads back. The flag is global, so cleanUp turns it off again and
 * disposes the chooser windows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The device toolbar: its mode and selection radios and its file buttons, on a {@link ConfigStore}. */
class MainToolBarTest {

    @TempDir
    Path dir;

    @AfterEach
    void cleanUp() throws Exception {
        // The bar built before set(true) in the second test has its file buttons disabled. Leaving
        // the flag on would change every toolbar a later test builds.
        FeatureFlags2.PLATINE_DETECTION.set(false);
        Gui.disposeAll();
    }

    private static List<JRadioButton> radios(MainToolBar bar) {
        return Gui.all(bar.getToolBar(), JRadioButton.class, r -> true);
    }

    /** Save, Load, Reset, Export in toolbar order. */
    private static List<JButton> fileButtons(MainToolBar bar) {
        // The cast relies on the third component of the bar's toolbar being the nested JToolBar
        // that holds Save, Load, Reset and Export. A change to that layout makes it throw
        // ClassCastException.
        JToolBar actions = (JToolBar) bar.getToolBar().getComponent(2);
        return Gui.all(actions, JButton.class, b -> true);
    }

    @Test
    void modeRadiosApplyModeTypeAndOptionAndSelectionRadiosSwitchTheirSelection() throws Exception {
        ConfigStore store = new ConfigStore();
        MainToolBar bar = new MainToolBar(store);
        List<JRadioButton> radios = radios(bar);
        // Ten radios in component order; the indices 0, 2 and 7 used below depend on that order.
        assertEquals(10, radios.size());

        // Clicking the radio at index 2 sets both mode and option to 2 and deselects index 0, so
        // those two radios act as one group.
        Gui.onEdt(() -> radios.get(2).doClick());
        assertEquals(2, store.getMode());
        assertEquals(2, store.getOption());
        assertTrue(radios.get(2).isSelected());
        assertFalse(radios.get(0).isSelected());

        Gui.onEdt(() -> radios.get(7).doClick());
        assertFalse(store.isViewEnabled(), "the view radio switched its selection off");
    }

    @Test
    void fileButtonsFollowTheFeatureFlagAndSaveResetLoadRoundTrips() throws Exception {
        ConfigStore store = new ConfigStore();
        // A bar built while the flag is off has every file button disabled. noneMatch would also
        // pass on an empty list, so the later allMatch is what shows the buttons are found.
        assertTrue(fileButtons(new MainToolBar(store)).stream().noneMatch(AbstractButton::isEnabled));

        FeatureFlags2.PLATINE_DETECTION.set(true);
        // A second bar on the same store, built after the flag is set, so its buttons start
        // enabled.
        MainToolBar bar = new MainToolBar(store);
        List<JButton> buttons = fileButtons(bar);
        assertTrue(buttons.stream().allMatch(AbstractButton::isEnabled));

        File file = dir.resolve("view.properties").toFile();
        // Mode and option are moved to 2 before saving, so that both the reset to 1 and the load
        // back to 2 can be seen.
        store.setMode(2);
        store.setOption(2);
        // Button 0 is Save; the written properties contain the line mode=2.
        choose(buttons.get(0), file);
        assertTrue(Files.readString(file.toPath()).contains("mode=2"));

        // Reset (button 2) opens no chooser, so it is clicked directly on the event thread and
        // sets mode back to 1.
        Gui.onEdt(() -> buttons.get(2).doClick());
        assertEquals(1, store.getMode(), "reset");
        // Load (button 1) reads the same file, which restores mode 2 and option 2.
        choose(buttons.get(1), file);
        assertEquals(2, store.getMode(), "loaded back");
        assertEquals(2, store.getOption());
    }

    /** Presses a file button and picks {@code file} in the chooser it opens. */
    private static void choose(JButton button, File file) throws Exception {
        // invokeLater rather than onEdt: the chooser's modal dialog blocks doClick until it
        // closes, so the test thread must stay free to find and approve it.
        javax.swing.SwingUtilities.invokeLater(button::doClick);
        JDialog dialog = Gui.waitFor(() -> Gui.showing(JDialog.class));
        Gui.onEdt(() -> {
            JFileChooser chooser = Gui.all(dialog.getContentPane(), JFileChooser.class, c -> true).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Returns only once the dialog is no longer showing, that is after approveSelection has
        // closed it.
        Gui.waitFor(() -> dialog.isShowing() ? null : dialog);
        // An empty task on the event thread runs after the rest of the button's action, which
        // resumes on that thread once the dialog closes. The assertions therefore see the finished
        // save or load.
        Gui.onEdt(() -> { });
    }
}
