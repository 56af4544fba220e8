/*
 * Builds context menus for items, layers, documents and packages in a temporary project, then runs
 * their entries and checks the effects on visibility, layers, draw flags, features and the camera.
 * Each test starts from three layers, source, other and dest, with item in source and dest active.
 * The active layer and the tree's layer selection are the copy and move targets. MenuUtils,
 * SubMenu and ActionEntryBuilder are also tested directly. Statics a test changes, such as the
 * current package, AppContext8's active layer and settings, providers and feature flags, are put
 * back afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The context menus of targets, layers and documents, and the menu model they are built on. */
class MenusTest {

    @TempDir
    Path dir;

    /**
     * The three layers of the scene, all in the temporary project's folder; dest is made active.
     */
    private Layer source;
    private Layer other;
    private Layer dest;
    private ActiveState item;
    /** the value the item's feature was last given */
    private String featureValue;

    /**
     * Sets a field the program reads but gives no setter to (no active layer, as before a layer is made active; what
     * an item was saved as).
     */
    private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @BeforeEach
    void scene() throws Exception {
        new App();
        PackageBase project = new PackageBase(dir);
        Workspace.setCurrentPackage(project);
        source = project.getFolder().createLayer("source", null, 0, null);
        other = project.getFolder().createLayer("other", null, 0, null);
        dest = project.getFolder().createLayer("dest", null, 0, null);
        // Overrides setValue to record each value in featureValue before the state applies it.
        item = new ActiveState("item", (byte) 4) {
            @Override
            public void setValue(String value) {
                featureValue = value;
                super.setValue(value);
            }
        };
        source.addState(item);
        // dest becomes the active layer that the copy and move entries target.
        dest.setActive(true);
    }

    @AfterEach
    void reset() throws Exception {
        Workspace.setCurrentPackage(null);
        // No setter exists, so reflection clears the active layer set in scene, and the settings
        // drop any layer selection a test put there.
        setField(AppContext8.class, AppContext8.getInstance(), "activeLayer", null);
        AppContext8.getInstance().getSettings().clear();
    }

    private static SubMenu sub(List<MenuEntry> entries, int index) {
        // Fails the test unless the entry at index is a SubMenu, and otherwise returns it cast.
        return assertInstanceOf(SubMenu.class, entries.get(index));
    }

    @Test
    void targetMenuShowsHidesAndIsolatesWithTheDefaultEntryAsIsEnabledForSays() {
        // A plain JPanel is not a view, so the menu counts as opened outside any view.
        List<MenuEntry> entries = new ArrayList<>(
                new Context2(new JPanel(), new ItemContextMenu(List.of(item)), 4, 4).getMenuEntries());
        // one sub-menu per kind (locate, show, hide, isolate), each with its top-view and all-views entries
        SubMenu show = sub(entries, 1);
        SubMenu hide = sub(entries, 2);
        SubMenu isolate = sub(entries, 3);
        assertEquals(2, show.getChildren().size());
        assertFalse(show.getChildren().get(0).isDefault());
        assertTrue(show.getChildren().get(1).isDefault(), "opened outside a view: the all-views entry is default");

        // The all-views hide hides item in the point of view, the top view and the 3D view. The
        // all-views show then brings it back in the POV and the 3D view.
        hide.getChildren().get(1).getAction().run();
        assertFalse(item.isVisibleIn(ViewType.POV) || item.isVisibleIn(ViewType.TOP_VIEW)
                || item.isVisibleIn(ViewType.VIEW3D));
        show.getChildren().get(1).getAction().run();
        assertTrue(item.isVisibleIn(ViewType.POV) && item.isVisibleIn(ViewType.VIEW3D));

        // Isolating item hides the other layer in the top view and item's own layer in the POV,
        // while item itself stays visible.
        isolate.getChildren().get(1).getAction().run();
        assertFalse(other.isVisibleIn(ViewType.TOP_VIEW) || source.isVisibleIn(ViewType.POV));
        assertTrue(item.isVisibleIn(ViewType.TOP_VIEW));
    }

    @Test
    void copyAndMoveEntriesOfTheRealPopupActOnTheActiveLayer() {
        Context2 context = new Context2(new JPanel(), new ItemContextMenu(List.of(item)), 4, 4);
        JPopupMenu popup = context.createPopupMenu();
        List<JMenu> menus = Gui.all(popup, JMenu.class, m -> true);
        // Copy and move are the last two menus of the real popup, each with an entry for the
        // selected layer and one for the active layer.
        JMenu copy = menus.get(menus.size() - 2);
        JMenu move = menus.get(menus.size() - 1);
        assertEquals(2, copy.getItemCount(), "the selected layer and the active layer");

        // Entry 1 copies into the active layer dest: one state named "item" lands there, and item
        // stays in source.
        copy.getItem(1).doClick();
        List<ActiveState> copied = new ArrayList<>();
        dest.forEachState(copied::add);
        assertEquals(1, copied.size());
        assertEquals("item", copied.get(0).getName());
        assertSame(source, item.getParent(), "a copy leaves the original where it is");
        copied.get(0).addElement(new Element2(ElementType.STRUCTURE, "", 0L, 1, 2, 3, false, "", true));
        // An element added to the copy does not appear in item, so the copy has elements of its
        // own.
        assertEquals(0, item.getElementCount(), "the copy's elements are its own");

        move.getItem(1).doClick();
        assertSame(dest, item.getParent());

        // Selecting other in the tree makes entry 0 of the copy menu target it. The menu is found
        // at the same position as before, menus.size() - 2.
        AppContext8.getInstance().getSettings().put(Keys.LAYER_SELECTION, other);
        ActiveState second = new ActiveState("second", (byte) 4);
        source.addState(second);
        JMenu copyOfSecond = Gui.all(new Context2(new JPanel(), new ItemContextMenu(List.of(second)), 0, 0)
                .createPopupMenu(), JMenu.class, m -> true).get(menus.size() - 2);
        copyOfSecond.getItem(0).doClick();
        List<ActiveState> inOther = new ArrayList<>();
        other.forEachState(inOther::add);
        assertEquals(1, inOther.size(), "the first entry copies to the layer selected in the tree");
    }

    @Test
    void noTargetActionsInTheRecycleBinNoCopyIntoALockedLayerAndRefreshForImportedFiles() {
        // A layer typed as the recycle bin gets no action sub-menus, whether its menu is collected
        // from a BaseMenu or built by ItemContextMenu without a context.
        Layer bin = Workspace.currentPackage().getFolder().createLayer("bin", EntryType.RecycleBin.name(), 0, null);
        List<MenuEntry> entries = ActionCollector.collectActions(new Context2(null, new BaseMenu(List.of(bin)), 0, 0),
                App.getInstance());
        assertFalse(entries.stream().anyMatch(SubMenu.class::isInstance), "no actions in the recycle bin");
        assertFalse(new ItemContextMenu(List.of(bin)).build((Context2) null).stream().anyMatch(SubMenu.class::isInstance));

        int[] refreshed = new int[1];
        // Counts calls of changed(), which the last entry of an imported-files layer's menu
        // triggers to refresh the layer.
        Layer imported = new Layer(null, "in", EntryType.ImportedFiles.name(), 0, null) {
            @Override
            public void changed() {
                refreshed[0]++;
            }
        };
        entries = ActionCollector.collectActions(new Context2(new JPanel(), new BaseMenu(List.of(imported)), 0, 0),
                App.getInstance());
        assertInstanceOf(SubMenu.class, entries.get(0));
        entries.get(entries.size() - 1).getAction().run();
        assertEquals(1, refreshed[0], "the last entry refreshes the imported files");

        Context2 context = new Context2(new JPanel(), null, 0, 0);
        // The six sub-menus are locate, show, hide, isolate, copy and move. Once the active layer
        // dest is made read-only, copy and move are left out, giving four.
        assertEquals(6, new ItemContextMenu(List.of(item)).build(context).stream().filter(SubMenu.class::isInstance)
                .count(), "four kinds, copy and move");
        dest.setEditable(false);
        assertEquals(4, new ItemContextMenu(List.of(item)).build(context).stream().filter(SubMenu.class::isInstance)
                .count(), "no copy or move into a read-only layer");
    }

    @Test
    void windowActionsAreNoneWhileThereIsNoMainWindow() {
        // With no main window the window actions come back null rather than as an empty list.
        assertNull(ActionMenus.buildWindowActions(new Context2(null, new NodeData("n"), 0, 0), App.getInstance()),
                "like the other builders of ActionMenus");
    }

    @Test
    void defaultEntryFollowsTheKindAndTheViewTheMenuIsOpenedIn() {
        // Locating is default in the POV when opened from the top view, but not in the top view
        // itself. Hiding for all views is default from the group browser, but hiding in the group
        // browser is not.
        assertTrue(ActionEntryBuilder.isEnabledFor(ActionKind.LOCATE, ViewType.POV, ViewType.TOP_VIEW));
        assertFalse(ActionEntryBuilder.isEnabledFor(ActionKind.LOCATE, ViewType.TOP_VIEW, ViewType.TOP_VIEW));
        assertTrue(ActionEntryBuilder.isEnabledFor(ActionKind.SHOW, ViewType.TOP_VIEW, ViewType.TOP_VIEW));
        assertTrue(ActionEntryBuilder.isEnabledFor(ActionKind.HIDE, ViewType.POV, ViewType.POV));
        assertTrue(ActionEntryBuilder.isEnabledFor(ActionKind.HIDE, ViewType.ALL, ViewType.GROUP_BROWSER));
        assertFalse(ActionEntryBuilder.isEnabledFor(ActionKind.HIDE, ViewType.GROUP_BROWSER, ViewType.GROUP_BROWSER));
        assertTrue(ActionEntryBuilder.isEnabledFor(ActionKind.SHOW, ViewType.VIEW3D, ViewType.TOP_VIEW),
                "without points of view the 3D entry is default");
    }

    @Test
    void menuUtilsRunsTheFirstDefaultEnabledEntryOnAThreadOfItsOwn() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        Thread[] on = new Thread[1];
        // a is a default entry but disabled, b is enabled but not default, and c is both, so c is
        // the first entry runFirstEnabled may run.
        MenuItem disabled = new MenuItem(new Messages("a"), true, (String) null, () -> on[0] = null);
        disabled.setEnabled(false);
        MenuBuilder builder = context -> java.util.Arrays.asList(null, disabled, new MenuItem(new Messages("b"),
                (String) null, () -> { }), new MenuItem(new Messages("c"), true, (String) null, () -> {
                    on[0] = Thread.currentThread();
                    ran.countDown();
                }));
        Context2 context = new Context2(null, builder, 0, 0);
        // The null first entry is dropped, leaving a, b and c.
        assertEquals(3, MenuUtils.buildMenuModel(context).getEntries().size(), "null entries are dropped");
        MenuUtils.runFirstEnabled(context);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // c ran, but on a thread other than the caller's.
        assertFalse(on[0] == Thread.currentThread());

        List<MenuEntry> list = new ArrayList<>();
        MenuUtils.addEntries(list);
        assertTrue(list.isEmpty(), "no separator after nothing");
        // With no entries nothing is added; a null followed by a separator yields entries whose
        // second is the border-twin separator.
        MenuUtils.addEntries(list, null, new MenuSeparator(true));
        assertTrue(list.get(1).isBorderTwin());
    }

    @Test
    void subMenuRunsItsDefaultChildAndIsShownAsAJMenu() {
        boolean[] ran = new boolean[2];
        MenuItem plain = new MenuItem(new Messages("p"), (String) null, () -> ran[0] = true);
        MenuItem preferred = new MenuItem(new Messages("d"), true, (String) null, () -> ran[1] = true);
        SubMenu menu = MenuUtils.createMenuWithText(new Messages("m"), "", plain, preferred);
        // The sub-menu's own action runs its default child only. Once that child is disabled, the
        // action is the shared CollectionUtils.NO_OP.
        menu.getAction().run();
        assertTrue(ran[1] && !ran[0]);
        preferred.setEnabled(false);
        assertSame(CollectionUtils.NO_OP, menu.getAction());

        // As a JMenu it keeps both children, the disabled one greyed out, and clicking the first
        // runs plain.
        JMenu swing = menu.createJMenu();
        assertEquals(2, swing.getItemCount());
        assertFalse(swing.getItem(1).isEnabled());
        swing.getItem(0).doClick();
        assertTrue(ran[0]);
        assertTrue(new SubMenu(new Messages("e")).isEmpty());
    }

    @Test
    void contextMenusSwitchDrawFlagsAndEndALayersMenuWithItsSettingsToggle() {
        List<MenuEntry> entries = new ArrayList<>();
        ContextMenus.addDrawnToggles(entries, item);
        assertEquals(4, entries.size());
        // Entry 1 turns DRAWN off and entry 0 turns it back on; entry 2, open, is the default.
        entries.get(1).getAction().run();
        assertFalse(item.getDrawFlag(DrawFlag.DRAWN));
        entries.get(0).getAction().run();
        assertTrue(item.getDrawFlag(DrawFlag.DRAWN));
        assertTrue(entries.get(2).isDefault(), "open is the default entry");

        entries.clear();
        // The flags set here must come back once the feature options have run: bottom on and drawn
        // off.
        source.setDisplayFlags(false, true, true, false, false, false);
        ContextMenus.addFeatureOptions(entries, source);
        item.setValue("x");
        // Entry 2 of the feature options sets item's feature value to "", replacing the "x" set
        // just before.
        entries.get(2).getAction().run();
        assertEquals("", featureValue);
        assertTrue(source.getBottom() && !source.getDrawn(), "the display flags are put back after the features are set");

        entries.clear();
        ContextMenus.addLayerItem(source, entries);
        SubMenu layer = sub(entries, 0);
        // The layer sub-menu ends with the settings toggle, which flips the static EntryProvider
        // toggle and is shown as a check-box item.
        MenuEntry toggle = layer.getChildren().get(layer.getChildren().size() - 1);
        boolean before = EntryProvider.isToggled();
        toggle.getAction().run();
        assertTrue(before != EntryProvider.isToggled());
        assertInstanceOf(javax.swing.JCheckBoxMenuItem.class, toggle.createJMenu());
    }

    @Test
    void theSubMenuOfAnItemOrALayerHoldsItsOwnEntries() {
        List<MenuEntry> entries = new ArrayList<>();
        ContextMenus.addFeatureItem(item, entries);
        ContextMenus.addLayerItem(source, entries);
        // Child 1 of the item's sub-menu is its DRAWN-off toggle, in the same place
        // addDrawnToggles puts it.
        sub(entries, 0).getChildren().get(1).getAction().run();
        assertFalse(item.getDrawFlag(DrawFlag.DRAWN), "the item's draw toggles");
        List<MenuEntry> layer = sub(entries, 1).getChildren();
        item.setValue("x");
        // Fourth from the end of the layer's sub-menu is the feature option that clears the value;
        // the last entry is the settings toggle.
        layer.get(layer.size() - 4).getAction().run();
        assertEquals("", featureValue, "the layer's feature options, before the settings toggle");
    }

    @Test
    void pageActionsOpenTheDocumentAndFollowItsTask() {
        ActiveState marked = new ActiveState("marked", (byte) 4) {
            @Override
            public boolean isMarked() {
                return true;
            }
        };
        source.addState(marked);
        ActiveState[] active = {null};
        DocumentController controller = new DocumentController(null, null) {
            @Override
            public void activate(ActiveState state) {
                active[0] = state;
                super.activate(state);
            }
        };
        // marked reports isMarked, which adds the projection entry, and the controller records
        // each state it activates.
        PageActions page = new PageActions(controller, marked);
        marked.setAllViewsVisible(false, false);
        List<MenuEntry> entries = new ArrayList<>(new Context2(null, page, 0, 0).getMenuEntries());
        // Entry 0 opens the document, entries 1 to 4 are its own, and entry 5 is the projection.
        assertEquals(6, entries.size(), "open, its own entries (four) and, the document being marked, its projection");
        // Opening makes the document visible again in the top view after all its views were turned
        // off.
        entries.get(0).getAction().run();
        assertTrue(marked.isVisibleIn(ViewType.TOP_VIEW));
        entries.get(5).getAction().run();

        Task task = new Task();
        task.getArguments().put("", new ActiveState());
        PropertyMap data = new PropertyMap();
        data.put("", task);
        // A task whose "" argument is another state activates nothing. Once the argument is
        // marked, a focus change activates it.
        page.onSelectionChanged(new ChainEvent(data));
        assertNull(active[0], "another document's task");
        task.getArguments().put("", marked);
        page.onFocusChanged(new ChainEvent(data));
        assertSame(marked, active[0]);
        // PageActions compares equal to the state it was made for.
        assertTrue(page.equals(marked));
    }

    @Test
    void packageMenuCountsTheImagesOfThePackageInAMessageBox() throws Exception {
        // Three specs, two in source and one in other, are the images the count reports.
        source.getSpec().create("a", 0, null, null);
        source.getSpec().create("b", 0, null, null);
        other.getSpec().create("c", 0, null, null);
        BaseView view = new BaseView(null, true, false, ViewType.TOP_VIEW) {
        };
        javax.swing.JFrame frame = new javax.swing.JFrame();
        try {
            List<MenuEntry> entries = new ArrayList<>();
            ActionMenuBuilder.addActions(Workspace.currentPackage(), view, null, entries, frame);
            SubMenu menu = sub(entries, 0);
            assertEquals(3, menu.getChildren().size(), "info, count and a separator");
            // The count entry shows a message box, so it runs on its own thread while this one
            // finds the box, reads its message and disposes it.
            Thread count = new Thread(menu.getChildren().get(1).getAction());
            count.start();
            javax.swing.JDialog box = Gui.waitFor(() -> Gui.showing(javax.swing.JDialog.class));
            javax.swing.JOptionPane pane = Gui.all(box, javax.swing.JOptionPane.class, p -> true).get(0);
            assertEquals("3", pane.getMessage());
            Gui.onEdt(box::dispose);
            // Disposing the box above lets the counting thread finish within the join.
            count.join(5000);
        } finally {
            Gui.disposeAll();
        }
    }

    @Test
    void itemMenuOpensRevertsCopiesAndSwitchesTheProviderOfAnItem() throws Exception {
        // PROVIDERS and the detection flag are static, so they are saved here and restored in
        // finally.
        String[] providers = Body.PROVIDERS;
        FeatureFlags2.PLATINE_DETECTION.set(true);
        try {
            Body.PROVIDERS = new String[] { "", "radar" };
            ItemPanel panel = new ItemPanel(new ActionDispatcher());
            AppContext context = new AppContext() {
                @Override
                public ItemPanel getItemPanel() {
                    return panel;
                }

                @Override
                public boolean supportsPanels() {
                    return true;
                }
            };
            Body body = new Body(context, (byte) 2);
            body.setName("b1", false);
            body.put("k", "v");
            // saved is set by reflection to a snapshot holding k = v. k then changes to w, so the
            // revert entry has something to restore.
            setField(Body.class, body, "saved", new PropertyMap(body.getAttributes()));
            body.put("k", "w");
            List<DeviceInfo> refreshed = new ArrayList<>();
            FilteredItemView view = new FilteredItemView(List.of(body)) {
                @Override
                public void refresh(DeviceInfo item) {
                    refreshed.add(item);
                }
            };
            ContextMenuProvider provider = new ContextMenuProvider(view, body);

            // Running every entry reverts k to v, opens b1 in the item panel, copies its name to
            // the system clipboard, switches its provider to radar and leaves the body open.
            for (MenuEntry entry : new Context2(null, provider, 0, 0).getMenuEntries()) {
                entry.getAction().run();
            }
            assertEquals("v", body.get("k"), "reverted");
            assertTrue(panel.getItems().contains("b1"), "opened in the item panel");
            assertEquals("b1", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(java.awt.datatransfer.DataFlavor.stringFlavor), "copied");
            assertEquals("radar", body.getProvider());
            assertTrue(body.isOpen());

            Settings2 settings = new Settings2();
            settings.put("", body);
            InstallContext install = new InstallContext() {
                @Override
                public Settings2 getSettings() {
                    return settings;
                }
            };
            PropertyMap data = new PropertyMap();
            data.put("", install);
            // A modification event whose install settings hold the body refreshes that body in the
            // view exactly once.
            provider.onModified(new ChainEvent(data));
            assertEquals(List.of(body), refreshed);
        } finally {
            Body.PROVIDERS = providers;
            FeatureFlags2.PLATINE_DETECTION.set(false);
        }
    }

    @Test
    void locateEntriesTurnThePointOfViewToTheTargetOrToThePointsOfAGroup() {
        // isShowing is forced true so the locate entries treat this POV as visible; the next line
        // adds it to the App's views.
        BaseView pov = new BaseView(null, true, false, ViewType.POV) {
            @Override
            public boolean isShowing() {
                return true;
            }
        };
        App.getInstance().addView(pov);
        ActiveState placed = new ActiveState("placed", (byte) 4) {
            @Override
            public geometry.Vector3 getPosition() {
                return new geometry.Vector3(3, 4, 5);
            }
        };
        source.addState(placed);
        GroupTarget track = new GroupTarget();
        track.getPoints(false).add(new org.jogamp.vecmath.Point3f(1, 2, 3));
        track.getPoints(false).add(new org.jogamp.vecmath.Point3f(7, 8, 9));
        source.addState(track);
        // getCameraVectors fills this with the point the POV camera looks at.
        geometry.Vector3 lookAt = new geometry.Vector3();

        SubMenu locate =
                sub(new ArrayList<>(new ItemContextMenu(List.of(placed)).build(new Context2(pov, null, 0, 0))), 0);
        MenuEntry inPov = locate.getChildren().get(0);
        assertTrue(inPov.isDefault(), "locating in the point of view is the default");
        // Locating placed turns the camera to its position, (3, 4, 5).
        inPov.getAction().run();
        pov.getCanvas().getCameraVectors(null, lookAt, null, null);
        assertEquals(new geometry.Vector3(3, 4, 5), lookAt);

        locate = sub(new ArrayList<>(new ItemContextMenu(List.of(track)).build(new Context2(pov, null, 0, 0))), 0);
        SubMenu points = sub(locate.getChildren(), 0);
        // For a group, the locate menu starts with a points sub-menu holding the whole group, its
        // first point and its last. The last, index 2, looks at (7, 8, 9).
        assertEquals(3, points.getChildren().size(), "the whole group, its first and its last point");
        points.getChildren().get(2).getAction().run();
        pov.getCanvas().getCameraVectors(null, lookAt, null, null);
        assertEquals(new geometry.Vector3(7, 8, 9), lookAt);
    }
}
