package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemListDialog3Test {

    /** What the dialog last told the object of its changes (null: nothing). */
    private Boolean modified;
    /**
     * Records the flag the dialog passes to setModified, so the test can tell whether the object
     * was marked saved.
     */
    private final ActiveState object = new ActiveState() {
        @Override
        public void setModified(boolean modified) {
            ItemListDialog3Test.this.modified = modified;
        }
    };
    /**
     * A structure point, which the dialog may not remove.
     */
    private final Element2 structure = new Element2(ElementType.STRUCTURE, "base", 1L, 0, 0, 0, false, "", true);
    private final Element2 point = new Element2();

    @BeforeEach
    void setUp() {
        // The App is created only once and then shared by later tests.
        if (App.getInstance() == null) {
            new App();
        }
        point.setName("p1");
        object.addElement(structure);
        object.addElement(point);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    private ItemListDialog3 open() throws Exception {
        // The dialog is built and shown on the EDT, and the test waits until it is showing.
        SwingUtilities.invokeLater(() -> new ItemListDialog3(object, null).setVisible(true));
        return Gui.waitFor(() -> Gui.showing(ItemListDialog3.class));
    }

    /** Remove, Add, Cancel, OK. */
    private static List<JButton> buttons(ItemListDialog3 dialog) {
        // The arrow buttons are left out so that the indices stay 0 Remove, 1 Add, 2 Cancel, 3 OK.
        return Gui.all(dialog.getContentPane(), JButton.class, b -> !(b instanceof BasicArrowButton));
    }

    /**
     * Add makes a row of the user and starts editing its name; the structure point can't be removed, the user's
     * point can; OK writes the list back (the user points counted) and marks the object saved.
     */
    @Test
    void addEditDeleteAndOkWriteTheListBack() throws Exception {
        ItemListDialog3 dialog = open();
        Gui.onEdt(() -> {
            JXTable table = Gui.all(dialog.getContentPane(), JXTable.class, t -> true).get(0);
            List<JButton> buttons = buttons(dialog);
            assertEquals(2, table.getRowCount());

            buttons.get(1).doClick();
            assertEquals(3, table.getRowCount());
            assertTrue(table.isEditing());
            ((JTextField) table.getEditorComponent()).setText("p2");
            // Ends the name edit before the x cell of the same row is set.
            table.getCellEditor().stopCellEditing();
            table.setValueAt(4.5, 2, ElementColumn.XColumn.getIndex());

            table.setRowSelectionInterval(0, 0);
            // Row 0 is the structure point, so Remove is disabled; row 1 is the user's point.
            assertFalse(buttons.get(0).isEnabled());
            table.setRowSelectionInterval(1, 1);
            assertTrue(buttons.get(0).isEnabled());
            buttons.get(0).doClick();
            assertEquals(2, table.getRowCount());

            buttons.get(3).doClick();
        });
        assertTrue(dialog.isConfirmed());
        // False, not null: OK told the object it is no longer modified.
        assertEquals(false, modified);
        // p1 was removed and p2 added, so one user point is left.
        assertEquals(1, object.getElements().stream().filter(e -> e.getType() == ElementType.USER_DEFINED).count());
        assertNotNull(object.getViewState());
        List<Element2> elements = object.getElements();
        assertEquals("base", elements.get(0).getName());
        Element2 added = elements.get(elements.size() - 1);
        assertEquals("p2", added.getName());
        assertEquals(4.5, added.getPosition().x);
    }

    /** Removing the first of two points of the user and OK leaves the other once. */
    @Test
    void okAfterRemovingAPointOfTheUserDropsIt() throws Exception {
        Element2 second = new Element2();
        second.setName("p2");
        object.addElement(second);
        ItemListDialog3 dialog = open();
        Gui.onEdt(() -> {
            Gui.all(dialog.getContentPane(), JXTable.class, t -> true).get(0).setRowSelectionInterval(1, 1);
            buttons(dialog).get(0).doClick();
            buttons(dialog).get(3).doClick();
        });
        // Only p2 remains of the user's points, and it is listed once.
        assertEquals(List.of("base", "p2"), object.getElements().stream().map(Element2::getName).toList());
    }

    /** A coordinate that is no number is refused (the cell stays in edit); Cancel leaves the list as it was. */
    @Test
    void badNumberRefusedAndCancelLeavesTheList() throws Exception {
        ItemListDialog3 dialog = open();
        Gui.onEdt(() -> {
            JXTable table = Gui.all(dialog.getContentPane(), JXTable.class, t -> true).get(0);
            int x = table.convertColumnIndexToView(ElementColumn.XColumn.getIndex());
            assertTrue(table.editCellAt(1, x));
            ((JTextField) table.getEditorComponent()).setText("one");
            // "one" is no number, so stopping the edit fails and the editor stays open.
            assertFalse(table.getCellEditor().stopCellEditing());
            ((JTextField) table.getEditorComponent()).setText("7");
            assertTrue(table.getCellEditor().stopCellEditing());
            assertEquals(7.0, table.getValueAt(1, x));
            buttons(dialog).get(2).doClick();
        });
        assertFalse(dialog.isConfirmed());
        // The table showed 7, but Cancel leaves the point's x at 0.0.
        assertEquals(0.0, object.getElement(1).getPosition().x);
    }

    /** Its main() opens the dialog on an object with a structure point and a point of the user. */
    @Test
    void mainOpensTheDialog() throws Exception {
        // main is called from the test thread; the test then waits for the dialog it shows.
        ItemListDialog3.main(new String[0]);
        ItemListDialog3 dialog = Gui.waitFor(() -> Gui.showing(ItemListDialog3.class));
        Gui.onEdt(() -> assertEquals(2, Gui.all(dialog.getContentPane(), JXTable.class, t -> true).get(0).getRowCount()));
    }
}
