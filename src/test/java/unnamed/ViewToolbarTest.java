/*
 * Tests the main window's view toolbar by building a visible frame holding a one-touch split pane.
 * The toolbar's buttons are pressed on the event thread, and the test checks the divider, the
 * create-mode commands, the item panel preference and the options state. Feature flags are set
 * before start and cleared after each test, so the number of buttons depends on them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The view toolbar of the main window: its mode toggle collapses and opens the window's split pane (through
 * {@link ToggleSplitPaneListener}), its buttons run their work, and the feature flags choose the toggles shown.
 * The 3D dock toggle (feature {@code view3D}) needs a docked {@link ViewPanel}, which can't be built here: the
 * {@link NavigableView3D} it hosts is laid out with a blank hidden constraint.
 */
class ViewToolbarTest {

    /**
     * Replaced in each start so tearDown can close it; it stays null if a test fails before start.
     */
    private App app;
    /**
     * Values dispatched with SET_ITEM_CREATE_MODE_CLASS; other commands are ignored.
     */
    private final List<Object> created = new ArrayList<>();
    private JFrame frame;
    private JSplitPane split;

    private ViewToolbar start() throws Exception {
        app = new App() {
            @Override
            public void dispatch(Command command, Object value) {
                if (command == Command.SET_ITEM_CREATE_MODE_CLASS) {
                    created.add(value);
                }
            }
        };
        Gui.onEdt(() -> {
            frame = new JFrame();
            split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel("left"), new JLabel("right"));
            // One-touch expansion is on and the divider is at 300 of a 600 width, so a collapse
            // moves it below 50 and reopening brings it back to 50 or more.
            split.setOneTouchExpandable(true);
            frame.getContentPane().add(split);
            frame.setSize(600, 300);
            frame.setVisible(true);
            split.setDividerLocation(300);
        });
        // A one-element array carries the toolbar out of the event-thread lambda.
        ViewToolbar[] toolbar = new ViewToolbar[1];
        Gui.onEdt(() -> toolbar[0] = new ViewToolbar(new AppContext10(frame, null), 24));
        return toolbar[0];
    }

    private static List<AbstractButton> buttons(ViewToolbar toolbar) {
        List<AbstractButton> buttons = new ArrayList<>();
        // Every component is cast, so anything on the toolbar that is not a button would throw
        // ClassCastException.
        for (Component c : toolbar.getComponents()) {
            buttons.add((AbstractButton) c);
        }
        return buttons;
    }

    @AfterEach
    void tearDown() throws Exception {
        // Flags are reset so the next test's start sees the toolbar without the options toggle.
        FeatureFlags2.MSCREATOR.set(false);
        FeatureFlags2.view3D.set(false);
        if (app != null) {
            app.close();
        }
        Gui.disposeAll();
    }

    @Test
    void theModeToggleCollapsesAndOpensTheSplitPane() throws Exception {
        ViewToolbar toolbar = start();
        JToggleButton mode = (JToggleButton) buttons(toolbar).get(0);
        Gui.onEdt(mode::doClick);
        // waitFor polls until it gets a non-null value, so the lambda returns TRUE once the
        // divider has moved and null until then.
        Gui.waitFor(() -> split.getDividerLocation() < 50 ? Boolean.TRUE : null);
        Gui.onEdt(mode::doClick);
        Gui.waitFor(() -> split.getDividerLocation() >= 50 ? Boolean.TRUE : null);
        assertFalse(mode.isSelected());

        // Called directly after two clicks left the toggle unselected, toggleMode selects it
        // again.
        Gui.onEdt(toolbar::toggleMode);
        assertTrue(mode.isSelected());
    }

    @Test
    void theCreateAndItemPanelButtonsDoTheirWork() throws Exception {
        ViewToolbar toolbar = start();
        // Cleared so only the single click below is counted.
        created.clear();
        List<AbstractButton> buttons = buttons(toolbar);
        assertEquals(3, buttons.size(), "mode, create, item panel: no flag for the dock or options toggles");

        Gui.onEdt(buttons.get(1)::doClick);
        assertEquals(1, created.size(), "the create mode is set");

        // The preference is read first, so the test holds whichever way it starts; the last click
        // turns it back.
        boolean shown = Preferences.isItemPanelShown();
        Gui.onEdt(buttons.get(2)::doClick);
        assertEquals(!shown, Preferences.isItemPanelShown());
        // updateItemToggle brings the button's selection in line with the preference just changed.
        Gui.onEdt(toolbar::updateItemToggle);
        assertEquals(!shown, buttons.get(2).isSelected());
        Gui.onEdt(buttons.get(2)::doClick);
    }

    @Test
    void theOptionsToggleFollowsTheFeatureFlagsAndShowsTheOptions() throws Exception {
        FeatureFlags2.MSCREATOR.set(true);
        ViewToolbar toolbar = start();
        List<AbstractButton> buttons = buttons(toolbar);
        assertEquals(4, buttons.size(), "mode, create, item panel, options");

        AbstractButton options = buttons.get(3);
        Gui.onEdt(options::doClick);
        assertTrue(app.isOptionsShown());
        Gui.onEdt(() -> {
            // The toggle is deselected by hand; while options are shown, updateOptionToggle
            // selects it again.
            options.setSelected(false);
            toolbar.updateOptionToggle();
        });
        assertTrue(options.isSelected());
    }

    @Test
    void theOtherTogglesAreAddedWith3dViewButNoViewYet() throws Exception {
        FeatureFlags2.view3D.set(true);
        // With view3D on but no docked view yet, the count stays at three.
        assertEquals(3, buttons(start()).size(), "mode, create, item panel");
    }
}
