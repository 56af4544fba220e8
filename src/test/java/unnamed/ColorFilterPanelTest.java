/*
 * Builds the panel on the event thread against a new App and drives its toggles, combo box and
 * list button. The axis constraints and the current item are process-wide, and the session's file
 * list is static. So they are cleared before each test and reset again afterwards, so tests don't
 * depend on their order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The axis-constraint bar: its X/Z/Y toggles lock the axes of the transform constraints (two at most), it follows
 * the constraints back, its combo box applies the item chosen (the trashed files left out), and its list button
 * opens the item list.
 */
class ColorFilterPanelTest {

    /**
     * Kept in a field so that tearDown can close it.
     */
    private App app;

    private ColorFilterPanel start() throws Exception {
        app = new App();
        // The one-element array carries the panel out of the lambda, which can't assign a local
        // variable.
        ColorFilterPanel[] panel = new ColorFilterPanel[1];
        Gui.onEdt(() -> panel[0] = new ColorFilterPanel(app));
        return panel[0];
    }

    /** The session's file list that {@link AppContext8#getItems} reads (nothing in the program fills it). */
    @SuppressWarnings("unchecked")
    private static List<FileItem> sessionFiles() throws ReflectiveOperationException {
        // The field is private and static, so it is reached by reflection, and get is called with
        // null.
        java.lang.reflect.Field field = AppContext8.class.getDeclaredField("files");
        field.setAccessible(true);
        return (List<FileItem>) field.get(null);
    }

    @BeforeEach
    void setUp() throws Exception {
        // the session's file list is static: earlier test classes (ItemListDialogTest) leave their files in it
        Gui.clearSessionFiles();
        // The current item is shared across tests, so each test starts with none.
        AppContext8.current().setCurrentItem(null);
    }

    @AfterEach
    void tearDown() throws Exception {
        // The constraints are a singleton, so all axes and the flag are cleared for the next test.
        TransformConstraints constraints = TransformConstraints.getInstance();
        constraints.setFlagged(false);
        constraints.setConstrainX(false);
        constraints.setConstrainY(false);
        constraints.setConstrainZ(false);
        AppContext8.current().setCurrentItem(null);
        Gui.clearSessionFiles();
        if (app != null) {
            app.close();
        }
        Gui.disposeAll();
    }

    @Test
    void theTogglesLockTheAxesTwoAtMost() throws Exception {
        ColorFilterPanel panel = start();
        TransformConstraints constraints = TransformConstraints.getInstance();
        Gui.onEdt(() -> {
            panel.getFirstToggle().doClick();
            panel.getSecondToggle().doClick();
        });
        assertTrue(constraints.isConstrainX());
        assertTrue(constraints.isConstrainZ());
        // With X and Z locked, the limit of two disables the Y toggle.
        assertFalse(panel.getThirdToggle().isEnabled(), "a third axis can't be locked");

        // Unlocking X frees a slot, so the Y toggle is enabled again.
        Gui.onEdt(panel.getFirstToggle()::doClick);
        assertFalse(constraints.isConstrainX());
        assertTrue(panel.getThirdToggle().isEnabled());

        // Changing the constraints directly doesn't refresh the bar: updateToggles has to be
        // called.
        constraints.setConstrainY(true);
        Gui.onEdt(panel::updateToggles);
        assertTrue(panel.getThirdToggle().isSelected(), "the bar follows the constraints");

        assertFalse(panel.getFirstToggle().isEnabled(), "Z and Y are locked");

        // While the constraints are flagged, a click clears every axis and the toggle stays
        // disabled.
        constraints.setFlagged(true);
        Gui.onEdt(() -> panel.getSecondToggle().doClick());
        assertFalse(constraints.isConstrainY() || constraints.isConstrainZ() || constraints.isConstrainX(),
                "while the constraints are flagged no axis is locked");
        assertFalse(panel.getSecondToggle().isEnabled());
    }

    @Test
    void theComboListsTheItemsAndAppliesTheOneChosen() throws Exception {
        FileItem kept = new FileItem(Path.of("kept.e57"));
        FileItem trashed = new FileItem(Path.of("trashed.e57"));
        // The trashed file must be left out of the combo box.
        trashed.setInTrash(true);
        sessionFiles().addAll(List.of(kept, trashed));
        ColorFilterPanel panel = start();
        Gui.onEdt(() -> panel.populateComboBox(app));
        // The two entries are the environment and the file that is not in the trash.
        assertEquals(2, panel.comboBox.getItemCount(), "the environment and the file not in the trash");

        // Choosing an entry makes it the current item straight away.
        Gui.onEdt(() -> panel.comboBox.setSelectedItem(kept));
        assertSame(kept, AppContext8.current().getCurrentItem());

        // With no current item, selectCurrent selects index 0, the environment entry.
        AppContext8.current().setCurrentItem(null);
        Gui.onEdt(panel::selectCurrent);
        assertEquals(0, panel.comboBox.getSelectedIndex(), "the bar shows the item applied");

        // The combo box's arrow is also a JButton, so buttons inside the JComboBox are filtered
        // out.
        JButton list = Gui.all(panel, JButton.class, b -> !(b.getParent() instanceof JComboBox)).get(0);
        // The dialog is modal, so clicking through onEdt would block until it closes. invokeLater
        // returns at once, and waitFor polls until the dialog shows.
        SwingUtilities.invokeLater(list::doClick);
        ItemListDialog dialog = Gui.waitFor(() -> Gui.showing(ItemListDialog.class));
        assertTrue(dialog.isModal(), "the list button opens the item list");
        Gui.onEdt(dialog::dispose);
    }
}
