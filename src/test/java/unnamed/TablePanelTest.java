package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.jdesktop.swingx.renderer.WrappingIconPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.util.Path;
import options.ViewOption;

class TablePanelTest {

    private final Layer alpha = new Layer(null, "alpha", null, 0, null);
    private final Layer beta = new Layer(null, "beta", null, 0, null);
    /** Whether alpha's item is shown (the program makes its items shown). */
    private boolean alphaShown = true;
    private final ItemRecord alphaItem = new ItemRecord(alpha) {
        @Override
        public boolean isVisible() {
            return alphaShown;
        }
    };
    private TablePanel panel;
    private DockController controller;

    @BeforeEach
    void setUp() throws Exception {
        // Added before the panel is built, so the first reload shows one row.
        ItemManager.get().add(alphaItem);
        Gui.onEdt(() -> {
            JFrame frame = new JFrame();
            controller = new DockController();
            SplitDockStation station = new SplitDockStation();
            controller.add(station);
            frame.add(station.getComponent());
            panel = new TablePanel(new AppContext10(frame, AppContext3.getInstance()), new Path("table"),
                    new PropertyMap()) {
                /** Its own layout constraints are hidden texts, blank here: BorderLayout refuses them. */
                @Override
                protected void layoutPanel(DataTable table, SearchFilterPanel filterPanel, JPanel panel) {
                    panel.add(filterPanel, BorderLayout.NORTH);
                    panel.add(new JScrollPane(table), BorderLayout.CENTER);
                }
            };
            // The panel is docked before reload and before the frame shows, so it is showing when
            // the tests run.
            station.drop(panel);
            panel.reload();
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        // The item manager, the selected layer and the clashes option outlive a test, so each is
        // reset here.
        Gui.onEdt(() -> controller.kill());
        clearItems();
        AppContext8.setSelectedLayer(null);
        ViewOption.CLASHES.setEnabled(false);
        Gui.disposeAll();
    }

    /** Empties the items of the manager (the program only adds them). */
    private static void clearItems() throws ReflectiveOperationException {
        // Reflection reaches the private items list, since the manager offers no way to remove
        // items.
        java.lang.reflect.Field field = ItemManager.class.getDeclaredField("items");
        field.setAccessible(true);
        ((List<?>) field.get(ItemManager.get())).clear();
    }

    private DataTable table() {
        return Gui.all(panel.getContentPane(), DataTable.class, t -> true).get(0);
    }

    /** Add, action, clashes, refresh. */
    private List<AbstractButton> buttons() {
        // The tests rely on this order of the toolbar's buttons.
        return Gui.all(panel.getToolBar(), AbstractButton.class, b -> true);
    }

    /** Docked in its station, the table holds a row for each item; rows follow the items added. */
    @Test
    void tableFilledFromTheItemsFollowsTheirEvents() throws Exception {
        ItemRecord betaItem = new ItemRecord(beta);
        Gui.onEdt(() -> {
            assertTrue(panel.getComponent().isShowing());
            DataTable table = table();
            assertEquals(1, table.getRowCount());
            assertEquals("alpha", table.getValueAt(0, 0));
            // The second column holds alphaShown, true here.
            assertEquals(true, table.getValueAt(0, 1));
            // The row shows at once, with no wait, so the table follows the add while still on the
            // event thread.
            ItemManager.get().add(betaItem);
            assertEquals(2, table.getRowCount());
            assertEquals("beta", table.getValueAt(1, 0));
        });
    }

    /** The tree column draws each row's name. */
    @Test
    void treeColumnDrawsTheNames() throws Exception {
        Gui.onEdt(() -> {
            JTree tree = (JTree) table().getCellRenderer(0, 0);
            Component drawn = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                    tree.getPathForRow(0).getLastPathComponent(), false, false, true, 0, false);
            assertEquals("alpha", ((JLabel) ((WrappingIconPanel) drawn).getComponent()).getText());
        });
    }

    /**
     * The search panel's filter reaches the table: with its hidden column keys blank it filters nothing; a filter on
     * the name shows only the rows that match, and clearing it shows all.
     */
    @Test
    void searchFilter() throws Exception {
        Gui.onEdt(() -> {
            ItemManager.get().add(new ItemRecord(beta));
            SearchFilterPanel search = Gui.all(panel.getContentPane(), SearchFilterPanel.class, p -> true).get(0);
            // Text in the search field alone keeps both rows.
            search.searchField.setText("bet");
            search.submitSearch();
            DataTable table = table();
            assertEquals(2, table.getRowCount());

            PropertyMap filter = new PropertyMap();
            // A filter on the name containing "bet" leaves only beta.
            filter.put("filter", new CompositeFilter(new FilterCondition("name", FilterComparison.CONTAINS, "bet",
                    FilterScope.ALL)));
            table.filterApplied(new FilterEvent(filter));
            assertEquals(1, table.getRowCount());
            assertEquals("beta", table.getValueAt(0, 0));
            table.filterCleared(null);
            assertEquals(2, table.getRowCount());
        });
    }

    /**
     * Add lists the layer selected in the views (once); the action button applies the items' visibility to the
     * views; the clashes toggle switches the option; refresh builds the table again.
     */
    @Test
    void toolbarButtons() throws Exception {
        Gui.onEdt(() -> {
            List<AbstractButton> buttons = buttons();
            AppContext8.setSelectedLayer(beta);
            // Two clicks with beta selected still give two rows: the layer is listed once.
            buttons.get(0).doClick();
            buttons.get(0).doClick();
            assertEquals(2, table().getRowCount());

            // The action button takes each item's visibility: alpha is hidden in the 3D view, and
            // beta stays shown.
            alphaShown = false;
            buttons.get(1).doClick();
            assertFalse(alpha.isVisibleIn(ViewType.VIEW3D));
            assertTrue(beta.isVisibleIn(ViewType.VIEW3D));

            buttons.get(2).doClick();
            assertTrue(ViewOption.CLASHES.isSet());
            buttons.get(2).doClick();
            assertFalse(ViewOption.CLASHES.isSet());

            // Refresh replaces the table with a new one and keeps only that one in the panel.
            DataTable before = table();
            buttons.get(3).doClick();
            assertNotSame(before, table());
            assertEquals(2, table().getRowCount());
            assertEquals(1, Gui.all(panel.getContentPane(), DataTable.class, t -> true).size());
        });
    }
}
