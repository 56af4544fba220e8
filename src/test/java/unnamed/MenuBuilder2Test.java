/*
 * Tests the isolation entries of the context menu in two ways. MenuBuilder2.populateMenu is called
 * for an item directly, and IsolationMenu.build for a view context whose pick PickView answers
 * with a fixed point. Each action is run, and its effect is read from the object
 * ActionHost.getListener returns, which also acts as the 3D view's point filter. That listener and
 * the active package are global. resetParts therefore clears the parts, restores the UNION
 * operation and unsets the package after each test. The last test shows a real frame and presses
 * the right button on the view's canvas to reach the popup.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.image.FrameStyle;
import isolation.ExcludedPart;
import isolation.IsolationMode;

/**
 * The isolation entries of the 3D view's context menu: a part isolated or excluded and back, and the isolation of
 * the item at the point clicked. The view's Java3D pick is stood in for by a view that hits a fixed point.
 */
class MenuBuilder2Test {

    /** A view of the scene whose picks hit {@link #hit} (null: nothing). */
    static class PickView extends BaseView {
        /**
         * The point every pick reports; null makes pick return null.
         */
        geometry.Point3 hit;

        PickView() {
            super(null, true, false, ViewType.VIEW3D);
        }

        @Override
        public HitResult pick(int x, int y, FrameStyle style, boolean all, boolean snap, int flags,
                boolean ignoreHidden) {
            // The coordinates, style and flags are ignored, so any pick on this view hits the same
            // point.
            return hit == null ? null : new HitResult(new HitResult.Hit(hit, 1.0), null);
        }
    }

    /**
     * A LineRecord at the given coordinates with segment and index 0, passed to the isolation
     * filter.
     */
    private static LineRecord point(float x, float y, float z) {
        return new LineRecord() {
            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }

            public float getZ() {
                return z;
            }

            public int getSegment() {
                return 0;
            }

            public int getIndex() {
                return 0;
            }
        };
    }

    /** The 3D view's filter of points by the isolated and excluded parts: the isolation's own listener. */
    @SuppressWarnings("unchecked")
    private static Predicate<LineRecord> isolationFilter() {
        // Unchecked: the listener object serves both as the registry of isolated parts and as a
        // Predicate over points. The cast throws if it is not a Predicate.
        return (Predicate<LineRecord>) ActionHost.getListener();
    }

    private static List<MenuEntry> menuFor(ActiveState item) {
        List<MenuEntry> entries = new ArrayList<>();
        // populateMenu fills the list and returns whether it handled the item; the assertion fails
        // the test for an item it refuses.
        assertTrue(MenuBuilder2.populateMenu(item, entries));
        return entries;
    }

    /**
     * A view whose context menu is the main windows' one, as the 3D view's is (its window's menu builder), with its
     * canvas shown (as the 3D view lays it out).
     */
    static class MenuView extends PickView {
        MenuView() {
            // The canvas is added so it is laid out and can be showing, which the right-click test
            // needs before it dispatches a press and shows a popup.
            add(getCanvas());
        }

        @Override
        public List<MenuEntry> getContextMenu(MouseContext context) {
            return new IsolationMenu(() -> null).build(context);
        }
    }

    @AfterEach
    void resetParts() throws Exception {
        Gui.disposeAll();
        // The reset clears the parts, and UNION is set back because the third test switches the
        // operation to INTERSECTION.
        ActionHost.getListener().reset();
        ActionHost.getListener().setOperation(OperationType.UNION);
        // The third and fourth tests install an active package; clearing it keeps later lookups
        // from finding their dome.
        AppContext8.setActivePackage(null);
    }

    @Test
    void partIsolatedAndExcludedFromTheMenuAndBack() {
        Spheroid dome = IsolationGroupTest.dome();
        List<MenuEntry> entries = menuFor(dome);
        // A dome that is neither isolated nor excluded gets three entries: isolate, exclude and a
        // trailing separator.
        assertEquals(3, entries.size());
        assertInstanceOf(MenuSeparator.class, entries.get(2));
        assertTrue(entries.get(0).isEnabled());

        // Isolating registers an ExcludedPart in ISOLATE mode. The filter then keeps (0, 0, 0.5),
        // a point in the dome, and drops (5, 5, 5), a point outside it.
        entries.get(0).getAction().run();
        ExcludedPart part = (ExcludedPart) ActionHost.getListener().findTool(dome);
        assertEquals(IsolationMode.ISOLATE, part.getMode());
        assertTrue(isolationFilter().test(point(0f, 0f, 0.5f)));
        assertFalse(isolationFilter().test(point(5f, 5f, 5f)));

        // Once the dome is isolated, its menu has four entries, and the first one undoes the
        // isolation: the tool is removed and (5, 5, 5) passes again.
        entries = menuFor(dome);
        assertEquals(4, entries.size());
        entries.get(0).getAction().run();
        assertNull(ActionHost.getListener().findTool(dome));
        assertTrue(isolationFilter().test(point(5f, 5f, 5f)));

        // The second entry excludes the dome, which stops drawing it in 3D and inverts the filter:
        // the inside point is dropped and the outside one kept.
        menuFor(dome).get(1).getAction().run();
        assertEquals(IsolationMode.EXCLUDE, ((ExcludedPart) ActionHost.getListener().findTool(dome)).getMode());
        assertFalse(dome.isDrawn3D());
        assertFalse(isolationFilter().test(point(0f, 0f, 0.5f)));
        assertTrue(isolationFilter().test(point(5f, 5f, 5f)));

        // Running the same entry again removes the exclusion and draws the dome again.
        menuFor(dome).get(1).getAction().run();
        assertNull(ActionHost.getListener().findTool(dome));
        assertTrue(dome.isDrawn3D());
    }

    @Test
    void isolationGroupOffersOnlyWhatItsModeAllows() {
        IsolationGroup excluded =
                IsolationGroup.createIsolated(IsolationGroupTest.dome(), false, IsolationMode.EXCLUDE);
        // A group in EXCLUDE mode gets two entries, and running the first leaves its mode at
        // EXCLUDE.
        assertEquals(2, menuFor(excluded).size());
        menuFor(excluded).get(0).getAction().run();
        assertEquals(IsolationMode.EXCLUDE, excluded.getIsolationMode());
        IsolationGroup isolated =
                IsolationGroup.createIsolated(IsolationGroupTest.dome(), false, IsolationMode.ISOLATE);
        // A group in ISOLATE mode also gets two entries.
        assertEquals(2, menuFor(isolated).size());
    }

    @Test
    void itemAtThePointClickedIsolatedFromTheViewsMenu() throws Exception {
        PackageBase pkg = new PackageBase();
        Spheroid dome = IsolationGroupTest.dome();
        // The dome goes into a layer of the package made active below, so the picked point falls
        // on an item of the active package.
        pkg.getFolder().createLayer("layer", "", 0L, null).addState(dome);
        AppContext8.setActivePackage(pkg);
        PickView[] made = new PickView[1];
        // The view is a Swing component, so it is built on the event thread; the array carries it
        // out of the lambda.
        Gui.onEdt(() -> made[0] = new PickView());
        PickView view = made[0];
        // (0, 0, 0.5) is the point the first test showed lies in the dome.
        view.hit = new geometry.Point3(0.0, 0.0, 0.5);

        // The mouse position (10, 10) does not matter, because pick ignores it. With a hit, the
        // menu has two entries, and the first is a SubMenu of isolation actions.
        List<MenuEntry> entries = new IsolationMenu(() -> null).build(new Context2(view, null, 10, 10));
        assertEquals(2, entries.size());
        List<MenuEntry> isolation = ((SubMenu) entries.get(0)).getChildren();
        assertInstanceOf(ActionMenuItem.class, isolation.get(0));
        // The second child isolates the item under the hit, so the filter keeps the inside point
        // and drops the outside one.
        isolation.get(1).getAction().run();
        assertTrue(isolationFilter().test(point(0f, 0f, 0.5f)));
        assertFalse(isolationFilter().test(point(5f, 5f, 5f)));

        // The first child, an ActionMenuItem, switches the operation to INTERSECTION. The last
        // child clears the isolation, after which (5, 5, 5) passes again.
        isolation.get(0).getAction().run();
        assertEquals(OperationType.INTERSECTION, ActionHost.getListener().getOperation());
        isolation.get(isolation.size() - 1).getAction().run();
        assertTrue(isolationFilter().test(point(5f, 5f, 5f)));

        // Without a hit the submenu still has four children.
        view.hit = null;
        entries = new IsolationMenu(() -> null).build(new Context2(view, null, 10, 10));
        assertEquals(4, ((SubMenu) entries.get(0)).getChildren().size());
    }

    @Test
    void rightClickOnTheViewShowsItsContextMenu() throws Exception {
        PackageBase pkg = new PackageBase();
        pkg.getFolder().createLayer("layer", "", 0L, null).addState(IsolationGroupTest.dome());
        AppContext8.setActivePackage(pkg);
        MenuView[] made = new MenuView[1];
        Gui.onEdt(() -> {
            made[0] = new MenuView();
            JFrame frame = new JFrame();
            frame.add(made[0]);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        Canvas canvas = made[0].getCanvas();
        // JPopupMenu can only be shown for an invoker that is on screen, so the press waits until
        // the canvas is showing.
        Gui.waitFor(() -> canvas.isShowing() ? canvas : null);
        // A right-button press at (20, 20) with popupTrigger set to true, so the canvas handles it
        // as the context-menu gesture.
        Gui.onEdt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3)));
        // A popup may live in its own window or in a layer of the frame, so every window is
        // searched for a showing JPopupMenu.
        JPopupMenu popup = Gui.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                List<JPopupMenu> shown = Gui.all(window, JPopupMenu.class, JPopupMenu::isShowing);
                if (!shown.isEmpty()) {
                    return shown.get(0);
                }
            }
            return null;
        });
        // The popup's first component is a JMenu, the isolation submenu built for the context.
        assertInstanceOf(JMenu.class, popup.getComponent(0));
        // The popup is hidden before disposeAll runs.
        Gui.onEdt(() -> popup.setVisible(false));
    }
}
