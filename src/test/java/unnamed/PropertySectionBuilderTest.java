/*
 * Builds property sections for a MapPage on the event dispatch thread, clicks and types into their
 * components, and checks the values written back into the page's values map. The builder is an
 * empty anonymous subclass, so only inherited behaviour is exercised. AppServices is a singleton
 * whose enabled flag and attached commands persist between tests, so tearDown switches it off and
 * disposes every window.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertySectionBuilderTest {

    /** A column holding a link. */
    enum LinkColumn implements Column {
        SITE;

        @Override
        public ComponentFactory getComponentType() {
            return ComponentFactory.HYPERPATH;
        }
    }

    private final PropertySectionBuilder builder = new PropertySectionBuilder() {
    };

    @AfterEach
    void tearDown() throws Exception {
        AppServices.getInstance().setEnabled(false);
        Gui.disposeAll();
    }

    private static List<JTextField> fields(JComponent root) {
        // Every text field under root, unfiltered, in the order Gui.all finds them.
        return Gui.all(root, JTextField.class, f -> true);
    }

    @Test
    void nodePageShowsItsValuesAndItsFieldsAndButtonsWriteThem() throws Exception {
        MapPage page = new MapPage();
        page.values.put(FieldKey.NAME, "Wall");
        page.values.put(DrawFlag.DRAWN, true);
        Gui.onEdt(() -> {
            // Three items: the first holds the drawing toggles and the third holds the title
            // field.
            List<Item3> items = builder.createBasicItems(page);
            assertEquals(3, items.size());
            JComponent drawing = items.get(0).getComponent();
            List<JToggleButton> toggles = Gui.all(drawing, JToggleButton.class, b -> true);
            assertEquals(3, toggles.size());
            // The first toggle starts selected because DRAWN is true; the second starts unselected
            // and is clicked below.
            assertTrue(toggles.get(0).isSelected());
            assertFalse(toggles.get(1).isSelected());
            toggles.get(1).doClick();
            Gui.all(drawing, JButton.class, b -> true).get(0).doClick();

            JComponent title = items.get(2).getComponent();
            JTextField name = fields(title).get(0);
            assertEquals("Wall", name.getText());
            name.setText("Door");
            // postActionEvent fires the field's action listeners as pressing Enter would, which is
            // what stores the new name.
            name.postActionEvent();
            Gui.all(title, JToggleButton.class, b -> true).get(0).doClick();
        });
        // Checked after onEdt returns, so every click above has already been handled.
        assertEquals(true, page.values.get(DrawFlag.DRAWN_IN_MAP));
        assertEquals(true, page.values.get(ActionKind.LOCALIZE));
        assertEquals("Door", page.values.get(FieldKey.NAME));
        assertEquals(true, page.values.get(ActionKind.SHOWNAME));
        // describe reports the new name after ": ".
        assertTrue(builder.describe(page).contains(": Door"));
    }

    @Test
    void rowShowsCreatorAndDateReadOnlyAndRemoveAsks() throws Exception {
        MapPage page = new MapPage();
        page.values.put(FieldKey.CREATOR, "ana");
        page.values.put(FieldKey.DATE_CREATED, "2024-05-01");
        Gui.onEdt(() -> {
            JComponent row = builder.createRowItem(page).getComponent();
            List<JTextField> fields = fields(row);
            // The creator and date fields appear in that order, and none of them is editable.
            assertEquals(List.of("ana", "2024-05-01"), fields.stream().map(JTextField::getText).toList());
            assertTrue(fields.stream().noneMatch(JTextField::isEditable));
            // Clicking the row's first button stores true under REMOVE.
            Gui.all(row, JButton.class, b -> true).get(0).doClick();
        });
        assertEquals(true, page.values.get(ActionKind.REMOVE));
    }

    @Test
    void commandsOfANodeAddTheirColumnsWhenSetOrOpen() throws Exception {
        MapPage page = new MapPage() {
            @Override
            public AccessLevel getAccess(Column column, Object value) {
                // Hides CREATOR and enables every other column.
                return column == FieldKey.CREATOR ? AccessLevel.HIDDEN : AccessLevel.ENABLED;
            }
        };
        page.values.put(LinkColumn.SITE, "https://example.org/site");
        AppServices services = AppServices.getInstance();
        // the commands attached to the node (nothing in the program attaches one)
        java.lang.reflect.Field commands = AppServices.class.getDeclaredField("commands");
        commands.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<Object, List<Message>> attached = (java.util.Map<Object, List<Message>>) commands.get(services);
        attached.put(page, List.of(new Command2(LinkColumn.SITE), new Command2(FieldKey.CREATOR),
                new Command2(FieldKey.NAME)));
        // While the services are disabled, the first section holds no text fields despite the
        // attached commands.
        Gui.onEdt(() -> assertEquals(List.of(), fields(builder.createSections(page).get(0).getComponent())));

        // Once enabled, CREATOR stays hidden by getAccess, leaving two fields: the link value and
        // an empty one, plus a single button.
        services.setEnabled(true);
        Gui.onEdt(() -> {
            JComponent section = builder.createSections(page).get(0).getComponent();
            assertEquals(List.of("https://example.org/site", ""), fields(section).stream().map(JTextField::getText).toList());
            assertEquals(1, Gui.all(section, JButton.class, b -> true).size());
        });
    }

    @Test
    void foldedSectionsStayFoldedOnTheNextPage() throws Exception {
        Gui.onEdt(() -> {
            JToggleButton fold = Gui.all(builder.createSections(new MapPage()).get(0).getComponent(),
                    JToggleButton.class, b -> true).get(0);
            // The fold toggle starts selected; unfolding it on one page carries over, so the next
            // page's toggle starts unselected.
            assertTrue(fold.isSelected());
            fold.doClick();
            JComponent next = builder.createSections(new MapPage()).get(0).getComponent();
            JToggleButton nextFold = Gui.all(next, JToggleButton.class, b -> true).get(0);
            assertFalse(nextFold.isSelected());
            // Clicking again folds the section, leaving the carried-over state selected for later
            // tests.
            nextFold.doClick();
        });
    }
}
