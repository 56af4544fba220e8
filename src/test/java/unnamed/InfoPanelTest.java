package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The info panel of an item window, built as {@link MainWindow3} builds it: no name, the window, and the
 * window's store. Neither MainWindow3 nor its orientation view (a {@link NavigableView3D}) can be built here: their
 * BorderLayout constraints are hidden strings, blank. So the window is null and the store a plain
 * {@link ConfigStore}, the type the panel takes.
 */
class InfoPanelTest {

    private static InfoPanel panel(ConfigStore view) throws Exception {
        AtomicReference<InfoPanel> panel = new AtomicReference<>();
        // Built on the event thread with no name and no window.
        Gui.onEdt(() -> panel.set(new InfoPanel(null, null, view)));
        return panel.get();
    }

    /** Selects the item in the panel and waits for the rebuild it queues. */
    private static void show(InfoPanel panel, DeviceInfo item) throws Exception {
        Gui.onEdt(() -> panel.setModel(item));
        // Event-thread tasks run in queue order, so this empty task returns only after the rebuild
        // setModel queued has run.
        Gui.onEdt(() -> { });
    }

    /** An item checked in one mode, of a category, in a primary state (pending, a warning: 1; none: -1). */
    private static DeviceInfo item(int checkedMode, String category, int state) {
        // The secondary state always equals the primary one.
        return new DeviceInfo() {
            @Override
            public boolean isChecked(int mode) {
                // Checked in exactly one mode.
                return mode == checkedMode;
            }

            @Override
            public String getCategory() {
                return category;
            }

            @Override
            public int getPrimaryState() {
                return state;
            }

            @Override
            public int getSecondaryState() {
                return state;
            }
        };
    }

    /** An event about an item, as the item handler hands it to the panel. */
    private static ItemEvent2 event(DeviceInfo item, ItemEventType type, boolean adjusting) {
        return new ItemEvent2(item) {
            @Override
            public ItemEventType getType() {
                return type;
            }

            @Override
            public boolean isAdjusting() {
                return adjusting;
            }
        };
    }

    private static int labelsWith(InfoPanel panel, String text) {
        // Matches exact text. The panel puts a space before each value, hence " pump 7".
        return Gui.all(panel, JLabel.class, l -> text.equals(l.getText())).size();
    }

    private static int iconRows(InfoPanel panel) {
        // Each status icon is one label carrying an icon.
        return Gui.all(panel, JLabel.class, l -> l.getIcon() != null).size();
    }

    @Test
    void showsTheSelectedItemsPropertiesAndStatusIcons() throws Exception {
        ConfigStore view = new ConfigStore();
        InfoPanel panel = panel(view);
        DeviceInfo item = item(1, "valves", 1);
        item.setName("pump 7", false);
        show(panel, item);

        assertEquals(1, labelsWith(panel, " pump 7"));
        assertEquals(1, labelsWith(panel, " valves"));
        // checked in the view's mode, pending with a warning: three status icons
        assertEquals(3, iconRows(panel));
    }

    @Test
    void rebuildsOnItemEventsAndOnTheStoresModeChanges() throws Exception {
        ConfigStore view = new ConfigStore();
        InfoPanel panel = panel(view);
        // Checked only in mode 2, with no category and state -1: no icons in the store's starting
        // mode.
        DeviceInfo item = item(2, "", -1);
        item.setName("pump 7", false);
        show(panel, item);
        assertEquals(0, iconRows(panel));

        item.setName("pump 8", false);
        // An adjusting move does not rebuild, so the old name stays on show.
        Gui.onEdt(() -> panel.onItemEvent(event(item, ItemEventType.MATRIX_MODIFIED, true)));
        assertEquals(1, labelsWith(panel, " pump 7"), "an adjusting move is not shown");
        // A finished name change rebuilds, and the new name shows.
        Gui.onEdt(() -> panel.onItemEvent(event(item, ItemEventType.NAME_MODIFIED, false)));
        assertEquals(1, labelsWith(panel, " pump 8"));

        Gui.onEdt(() -> {
            // Mode 2 is the one the item is checked in, giving it one icon.
            view.setMode(2);
            view.applySettings();
        });
        assertEquals(1, iconRows(panel), "the item is checked in the second mode");
    }

    @Test
    void showsThePairingRowWhenTheItemsPartnerIsAFace() throws Exception {
        PackageBase project = new PackageBase();
        // The generator is set before each item is made, fixing the item's and the face's ids.
        project.getIdGenerator().set(6);
        DeviceInfo item = new DeviceInfo(null, project);
        project.getIdGenerator().set(8);
        PlanarFace face = new PlanarFace(null, project);
        // The same value under the same key pairs the item with the face.
        item.put("", "pair 1");
        face.put("", "pair 1");
        AngleUtil.init();
        // loadedItems is static. init before and after keeps these items out of other tests.
        AngleUtil.loadedItems.add(new FilteredItemView(java.util.List.of(item, face)));
        // Marked dirty so the index is rebuilt from the items just loaded.
        ConfigHolder2.markIndexDirty();
        InfoPanel panel = panel(new ConfigStore());
        show(panel, item);
        assertEquals(1, labelsWith(panel, " 79"));
        AngleUtil.init();
    }
}
