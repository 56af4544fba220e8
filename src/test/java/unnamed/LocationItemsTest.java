/*
 * Builds the property items LocationItems creates for a MapPage and checks what the resulting page
 * shows and what its controls write back. ComponentBuilder turns the items into Swing components
 * on the EDT, and the tests then find text fields, combo boxes and buttons by type. The current
 * config in AppContext9, the LevelChecker edition and the UHD feature flag are global state.
 * tearDown resets all three and disposes the open windows. Tests that need the application
 * singleton create an App only when none exists.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocationItemsTest {

    @TempDir
    Path dir;

    private final LocationItems definition = new LocationItems();

    @AfterEach
    void tearDown() throws Exception {
        AppContext9.getInstance().setCurrentConfig(null);
        LevelChecker.check(null);
        FeatureFlags2.UHDMode.set(false);
        Gui.disposeAll();
    }

    /** A project whose levels are the children of {@code root}. */
    private static Config project(Model root) {
        // An anonymous project with an empty label and key, no parent and isActive always true;
        // its levels come from root.
        return new Config() {
            @Override
            public String getLabel(boolean upperCase) {
                return "";
            }

            @Override
            public String getKey() {
                return "";
            }

            @Override
            public Path getParent() {
                return null;
            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public Levels getRoot() {
                // Levels is given as a lambda that returns the same root on every call.
                return () -> root;
            }
        };
    }

    private static JComponent page(List<Item3> items) {
        return ComponentBuilder.build(items.toArray(new Item3[0]));
    }

    private static List<String> texts(JComponent root) {
        return Gui.all(root, JTextField.class, f -> true).stream().map(JTextField::getText).toList();
    }

    @Test
    void levelSelectorOffersTheNodesMarkedLevelOrTheProjectsOthersByName() throws Exception {
        Model root = new Model("site");
        Model b = root.addChild(new Model("B"));
        Model a = root.addChild(new Model("A"));
        // Only C reports itself marked; B is added before A, so the A, B order checked below is
        // not the insertion order.
        Model own = root.addChild(new Model("C") {
            @Override
            public boolean isMarked() {
                return true;
            }
        });
        AppContext9.getInstance().setCurrentConfig(project(root));
        // With a project set as the current config, level support is on.
        assertTrue(LevelSupport.isEnabled());

        // A marked node whose level is C gets a selector holding only C; an unmarked node gets the
        // project's other levels, A and B, without C.
        MapPage node = new MapPage();
        node.level = own;
        node.marked = true;
        MapPage other = new MapPage();
        Gui.onEdt(() -> {
            JComboBox<?> marked = Gui.all(LocationItems.buildLevelSelector(node).getComponent(), JComboBox.class, c -> true).get(0);
            assertEquals(1, marked.getItemCount());
            assertEquals(own, marked.getItemAt(0));

            JComboBox<?> levels = Gui.all(LocationItems.buildLevelSelector(other).getComponent(), JComboBox.class, c -> true).get(0);
            assertEquals(List.of(a, b), List.of(levels.getItemAt(0), levels.getItemAt(1)));
            assertEquals(2, levels.getItemCount());
            // Selecting index 1 writes B into the node's values under LEVEL, as checked after the
            // EDT task.
            levels.setSelectedIndex(1);
        });
        assertEquals(b, other.values.get(LevelKey.LEVEL));
        // A null node gives no selector at all.
        assertNull(LocationItems.buildLevelSelector(null));
    }

    @Test
    void locationPageShowsItsValuesAndItsLocalizeButtonLocatesIt() throws Exception {
        MapPage node = new MapPage();
        node.values.put(LocationKey.LOC_ID, "L-7");
        node.values.put(LocationKey.LOC_SOURCE, "survey");
        node.values.put(LocationKey.LOC_STATUS, "checked");
        Gui.onEdt(() -> {
            // LOC_STATUS stays hidden until an EXPERT edition is checked, as the rebuild at the
            // end shows.
            JComponent page = page(definition.createItems(node));
            List<String> texts = texts(page);
            assertTrue(texts.containsAll(List.of("L-7", "survey")));
            assertFalse(texts.contains("checked"));
            // Clicking the first enabled button sets LOCATE to true and leaves LOCALIZE unset.
            Gui.all(page, JButton.class, JButton::isEnabled).get(0).doClick();
        });
        assertEquals(true, node.values.get(ActionKind.LOCATE));
        assertNull(node.values.get(ActionKind.LOCALIZE));

        // With EXPERT checked, the status value appears when the page is rebuilt.
        LevelChecker.check(EdfMode.EXPERT);
        if (AppContext7.current() == null) {
            new App();
        }
        Gui.onEdt(() -> assertTrue(texts(page(definition.createItems(node))).contains("checked")));
    }

    @Test
    void uhdImageAddsRotationAndSourceItemsThatTheirButtonsSet() throws Exception {
        if (AppContext7.current() == null) {
            new App();
        }
        LevelChecker.check(EdfMode.EXPERT);
        FeatureFlags2.UHDMode.set(true);
        boolean[] unconverted = {false};
        // hasState reports UNCONVERTED only while the flag is set, so the test can change the item
        // count without touching any files.
        ImageItem image = new ImageItem(dir.resolve("hall.jpg")) {
            @Override
            public boolean hasState(PageState[] any) {
                return unconverted[0] && List.of(any).contains(PageState.UNCONVERTED);
            }
        };
        image.setValue(LocationKey.UHD_SOURCE, dir.resolve("hall-uhd.tif").toString(), true);
        image.setValue(LocationKey.IMAGE_ROTATION, 90.0, true);
        MapPage node = new MapPage();
        node.image = image;
        // plain is the count for a node with no image; an image with a UHD source and a rotation
        // adds three items.
        int plain = definition.createItems(new MapPage()).size();
        assertEquals(plain + 3, definition.createItems(node).size());

        File chosen = dir.resolve("other-uhd.tif").toFile();
        // The chosen file must exist so the file dialog can select it.
        assertTrue(chosen.createNewFile());
        List<JComponent> page = new ArrayList<>();
        Gui.onEdt(() -> page.add(page(definition.createItems(node))));
        assertTrue(texts(page.get(0)).containsAll(List.of("90.0", dir.resolve("hall-uhd.tif").toString())));
        JTextField source = Gui.all(page.get(0), JTextField.class, f -> f.getText().endsWith("hall-uhd.tif")).get(0);
        JButton pick = Gui.all(source.getParent(), JButton.class, b -> true).get(0);
        SwingUtilities.invokeLater(pick::doClick);
        // The pick button opens a file dialog through invokeLater; the test waits for the dialog,
        // chooses the file, then polls until UHD_SOURCE holds its path.
        Gui.chooseIn(Gui.waitFor(() -> Gui.showing(JDialog.class)), chosen);
        Gui.waitFor(() -> chosen.toString().equals(image.getValue(LocationKey.UHD_SOURCE)) ? true : null);

        // Filters to enabled buttons whose class is exactly JButton; index 1 is taken as the
        // rotation button.
        JButton angle = Gui.all(page.get(0), JButton.class,
                b -> b.isEnabled() && b.getClass() == JButton.class).get(1);
        SwingUtilities.invokeLater(angle::doClick);
        JDialog ask = Gui.waitFor(() -> Gui.showing(JDialog.class));
        Gui.onEdt(() -> {
            JTextField input = Gui.all(ask.getContentPane(), JTextField.class, f -> true).get(0);
            input.setText("45");
            // Types 45 and presses the first button of the prompt; the wait below polls until the
            // rotation reads as the Double 45.0.
            Gui.all(ask.getContentPane(), JButton.class, b -> true).get(0).doClick();
        });
        Gui.waitFor(() -> Double.valueOf(45).equals(image.getValue(LocationKey.IMAGE_ROTATION)) ? true : null);

        // An unconverted image gives one item fewer (plain + 2); clearing the UHD source as well
        // brings the count back to plain.
        unconverted[0] = true;
        assertEquals(plain + 2, definition.createItems(node).size());
        image.setValue(LocationKey.UHD_SOURCE, null, true);
        unconverted[0] = false;
        assertEquals(plain, definition.createItems(node).size());
    }

    @Test
    void linkedImageAddsItsLocationItemsButASelfLinkNone() throws Exception {
        ImageItem[] link = new ImageItem[1];
        // getLinkedImage reads the array slot, so the link can be changed between calls to
        // createItems.
        ImageItem image = new ImageItem(dir.resolve("a.jpg")) {
            @Override
            public ImageItem getLinkedImage() {
                return link[0];
            }
        };
        MapPage node = new MapPage();
        node.image = image;
        int plain = definition.createItems(node).size();
        // An image linked to itself adds no items.
        link[0] = image;
        assertEquals(plain, definition.createItems(node).size());
        ImageItem linked = new ImageItem(dir.resolve("b.jpg"));
        linked.setValue(LocationKey.LOC_ID, "B-1", true);
        link[0] = linked;
        // A different linked image adds one item, last in the list, whose fields show that image's
        // B-1.
        List<Item3> items = definition.createItems(node);
        assertEquals(plain + 1, items.size());
        Gui.onEdt(() -> assertTrue(texts(items.get(items.size() - 1).getComponent()).contains("B-1")));
    }
}
