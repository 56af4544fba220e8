package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The info panel of an item window (issue 4), built as {@link MainWindow3} builds it: no name, the window, and the
 * window's store. Neither MainWindow3 nor its orientation view (a {@link NavigableView3D}) can be built here: their
 * BorderLayout constraints are hidden strings, blank. So the window is null and the store a plain
 * {@link ConfigStore}, the type the panel takes.
 */
class InfoPanelTest {

    private static InfoPanel panel(ConfigStore view) throws Exception {
        AtomicReference<InfoPanel> panel = new AtomicReference<>();
        Gui.onEdt(() -> panel.set(new InfoPanel(null, null, view)));
        return panel.get();
    }

    /** Selects the item in the panel and waits for the rebuild it queues. */
    private static void show(InfoPanel panel, DeviceInfo item) throws Exception {
        Gui.onEdt(() -> panel.setModel(item));
        Gui.onEdt(() -> { });
    }

    private static int labelsWith(InfoPanel panel, String text) {
        return Gui.all(panel, JLabel.class, l -> text.equals(l.getText())).size();
    }

    private static int iconRows(InfoPanel panel) {
        return Gui.all(panel, JLabel.class, l -> l.getIcon() != null).size();
    }

    @Test
    void showsTheSelectedItemsPropertiesAndStatusIcons() throws Exception {
        ConfigStore view = new ConfigStore();
        InfoPanel panel = panel(view);
        DeviceInfo item = new DeviceInfo();
        item.setName("pump 7");
        item.setCategory("valves");
        item.setChecked(1, true);
        item.setStates(1, 1);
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
        DeviceInfo item = new DeviceInfo();
        item.setName("pump 7");
        item.setChecked(2, true);
        show(panel, item);
        assertEquals(0, iconRows(panel));

        item.setName("pump 8");
        Gui.onEdt(() -> AppContext7.getItemHandler().fire(new ItemEvent2(item, ItemEventType.MATRIX_MODIFIED, true)));
        assertEquals(1, labelsWith(panel, " pump 7"), "an adjusting move is not shown");
        Gui.onEdt(() -> AppContext7.getItemHandler().fire(new ItemEvent2(item, ItemEventType.NAME_MODIFIED, false)));
        assertEquals(1, labelsWith(panel, " pump 8"));

        Gui.onEdt(() -> {
            view.setMode(2);
            view.applySettings();
        });
        assertEquals(1, iconRows(panel), "the item is checked in the second mode");
    }

    @Test
    void showsThePairingRowWhenTheItemsPartnerIsAFace() throws Exception {
        DeviceInfo item = new DeviceInfo();
        item.setId(7);
        PlanarFace face = new PlanarFace();
        face.setId(9);
        face.setCategory("");
        item.put("", "pair 1");
        face.put("", "pair 1");
        AngleUtil.init();
        AngleUtil.loadedItems.add(new FilteredItemView(java.util.List.of(item, face)));
        ConfigHolder2.markIndexDirty();
        InfoPanel panel = panel(new ConfigStore());
        show(panel, item);
        assertEquals(1, labelsWith(panel, " 79"));
        AngleUtil.init();
    }
}
