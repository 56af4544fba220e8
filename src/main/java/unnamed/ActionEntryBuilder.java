/*
 * Builds context-menu entries that act on a list of display targets, one entry for each pairing of
 * an action kind with a view. buildEntries is the entry point: for every action kind it creates
 * one builder per view. Each builder's run dispatches first on the action and then on the view,
 * and the chosen handler appends a MenuItem or SubMenu to a shared list. The runnable of that item
 * does the work only when the user picks it. Whether an entry is enabled is fixed at construction
 * by isEnabledFor, which compares the entry's view with the view the menu was opened from, and
 * labels and icons are read by index from a string table filled once when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * One builder stands for one action/view pair. entries is the caller's list that handlers append
 * to, so several builders sharing one list produce entries in the order they are run. component is
 * the menu invoker, and core is optional.
 */
public record ActionEntryBuilder(ViewType viewType,
                                 ActionKind action,
                                 List<MenuEntry> entries,
                                 List<DisplayTarget> elements,
                                 Component component,
                                 boolean enabled,
                                 @Nullable AppContext10 core
     ) {
    /**
     * Label, tooltip and icon strings, read at fixed indexes throughout the class; the static
     * block below fills it before any other static field reads it.
     */
    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key.
    static {
        // Holds 37 slots; count advances once per decoded chunk across both blocks.
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '%';
        int index = -1;
        int key = 40;
        boolean lastBlock = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk and is
                // combined with the block key before the XOR, so equal characters at different
                // offsets are masked differently.
                switch (pos % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned so that equal table entries share one instance.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            // The character right after a chunk gives the next chunk's length. After the first
            // block's last chunk the loop switches to the second block with its own key and
            // initial length, and it stops after the second block.
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '0';
            index = -1;
            key = 76;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Read from the table during class initialization. It must stay below the static block,
     * because static initializers run in text order and strings is still null before that block.
     */
    private static final String resourceKey = strings[13];

    /**
     * component and core may be null; the four checked fields are required because the handlers
     * read them directly.
     */
    public ActionEntryBuilder {
        Objects.requireNonNull(viewType);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Derives enabled from the action, this entry's view and the view the menu was opened from,
     * via isEnabledFor.
     */
    public ActionEntryBuilder(ViewType eView, ActionKind eAction,
                              List<MenuEntry> entries, List<DisplayTarget> elements,
                              Component comp, ViewType eFromView, AppContext10 core) {
        this(eView, eAction, entries, elements, comp, isEnabledFor(eAction, eView, eFromView), core);
    }

    /**
     * Returns whether an entry was appended. SHOW, HIDE and ISOLATE handle only POV, TOP_VIEW,
     * VIEW3D and ALL, so GROUP_BROWSER and EXPLORE builders add nothing for them, and any other
     * action kind is logged and adds nothing.
     */
    public boolean run() {
        return switch (action) {
            case LOCATE -> dispatchView();
            case SHOW   -> handleSwitchAction();
            case HIDE   -> handleFadeAction();
            case ISOLATE -> handleRelatedAction();
            default -> { Log.logger.debug(strings[22], action); yield false; }
        };
    }

    /**
     * Locate handlers by view: POV locates in the POV, TOP_VIEW goes through SelectionHelper,
     * VIEW3D locates in the 3D view, GROUP_BROWSER activates the portal, ALL locates in every view
     * at once and EXPLORE opens the containing folder.
     */
    private boolean dispatchView() {
        return switch (viewType) {
            case POV            -> handleSingleTarget();
            case TOP_VIEW       -> handleSelection();
            case VIEW3D         -> handleGroupAction();
            case GROUP_BROWSER  -> handleScenePortal();
            case ALL            -> handleRemoveAction();
            case EXPLORE        -> handleOpenFile();
            default             -> false;
        };
    }

    /**
     * With several targets the entry's action is applyToElements over all of them; with one target
     * SelectionHelper builds the entry from that target alone.
     */
    private boolean handleSelection() {
        return elements.size() > 1
                ? SelectionHelper.addSelectionEntries(enabled, entries, () -> applyToElements(elements))
                : SelectionHelper.addSelectionEntry(elements.get(0), enabled, entries);
    }

    // Shows the targets in the top view and moves the camera to the center of their combined bounds.
    public void applyToElements(List<DisplayTarget> elements1) {
        // A null or empty list does nothing, leaving the camera and views unchanged.
        if (CollectionUtils.isEmpty(elements1)) { return; }
        AuxiliaryData bounds = new AuxiliaryData();
        for (DisplayTarget target : elements1) {
            target.setTopViewVisible(true, true);
            AuxiliaryData targetBounds = target.getRoot();
            // Targets without valid root bounds are still made visible, but they do not influence
            // where the camera moves.
            if (!AuxiliaryData.isValid(targetBounds)) {
                continue;
            }
            // The union grows by a value built from the target's root center together with its
            // transform.
            bounds.extend(Config.create(targetBounds.getCenter(), target.getTransform()));
        }
        AppContext6.Point3 center = bounds.getCenter();
        AppContext7.getInstance().getScene().getCamera().moveTo(center, (Config) null, -1.0);
        // Views are refreshed only when the context instance is an App.
        if (AppContext7.getInstance() instanceof App app) {
            app.refreshViews();
        }
    }

    private boolean handleSwitchAction() {
        return switch (viewType) {
            case POV           -> { addEntry(strings[19], strings[14], () -> { for (var app : elements()) app.setPovVisible(true, true);}); yield true; }
            case TOP_VIEW      -> { addEntry(strings[18], strings[34], () -> { for (var app : elements()) app.setTopViewVisible(true, true);}); yield true; }
            // Returns false with no entry while the 3D view is hidden, so SHOW offers 3D only when
            // that view is visible.
            case VIEW3D        -> { if (!currentContext().isView3DVisible()) yield false; if (!addEntry(strings[36], strings[11], () -> { for (var app : elements()) app.setView3DVisible(true, true);})) yield false; yield true; }
            case ALL           -> { addEntry(strings[26], strings[2], () -> { for (var app : elements()) app.setAllViewsVisible(true, true);}); yield true; }
            default            -> false;
        };
    }

    /**
     * HIDE mirrors SHOW with false, so picking an entry hides the targets in that view, and the
     * ALL entry hides them in every view.
     */
    private boolean handleFadeAction() {
        return switch (viewType) {
            case POV           -> { addEntry(strings[8], strings[4], () -> { for (var app : elements()) app.setPovVisible(false, true);}); yield true; }
            case TOP_VIEW      -> { addEntry(strings[32], strings[6], () -> { for (var app : elements()) app.setTopViewVisible(false, true);}); yield true; }
            case VIEW3D        -> { if (!currentContext().isView3DVisible()) yield false; if (!addEntry(strings[1], strings[16], () -> { for (var app : elements()) app.setView3DVisible(false, true);})) yield false; yield true; }
            case ALL           -> { addEntry(strings[27], strings[31], () -> { for (var app : elements()) app.setAllViewsVisible(false, true);}); yield true; }
            default            -> false;
        };
    }

    /**
     * ISOLATE reads the root node when the menu is built, not when the entry is picked. Each
     * runnable first hides every node's target under that root in the view and then shows only the
     * selected targets, so the two loops must run in this order.
     */
    private boolean handleRelatedAction() {
        ClassLoaderRef root = AppContext8.getInstance().getProject().getModel().getRootNode();
        return switch (viewType) {
            case POV -> {
                addEntry(strings[29], strings[2], () -> {
                    for (var x : root.getNodes()) x.getTarget().setPovVisible(false, true);
                    for (var y : elements) y.setPovVisible(true, true);
                });
                yield true;
            }
            case TOP_VIEW -> {
                addEntry(strings[30], strings[2], () -> {
                    for (var x : root.getNodes()) x.getTarget().setTopViewVisible(false, true);
                    for (var y : elements) y.setTopViewVisible(true, true);
                });
                yield true;
            }
            case VIEW3D -> {
                if (!currentContext().isView3DVisible() || !addEntry(strings[17], strings[2], () -> {
                    for (var x : root.getNodes()) x.getTarget().setView3DVisible(false, true);
                    for (var y : elements) y.setView3DVisible(true, true);
                })) {
                    yield false;
                }
                yield true;
            }
            case ALL -> {
                addEntry(strings[9], strings[2], () -> {
                    // Hides every node in all three views, then shows the targets in all three.
                    for (var x : root.getNodes()) { x.getTarget().setPovVisible(false, true); x.getTarget().setTopViewVisible(false, true); x.getTarget().setView3DVisible(false, true); }
                    for (var y : elements) { y.setPovVisible(true, true); y.setTopViewVisible(true, true); y.setView3DVisible(true, true); }
                });
                yield true;
            }
            default -> false;
        };
    }

    private boolean handleGroupAction() {
        NavigableView3D op;
        // No entry unless a 3D view exists and is visible; op is captured, so the runnable uses
        // the view that was present when the menu was built.
        if ((op = currentContext().getView3D()) == null || !currentContext().isView3DVisible()) { return false; }
        String name = strings[12];
        String name1 = strings[7];
        // The element list itself may be an active target
        return ((elements instanceof ActiveState) ? addSingleTarget((ActiveState) elements, entries, name1, name, enabled)
                : addEntry(name, name1, () -> {
            // Several targets are located together; a single target is located on its own with no
            // specific point.
            if (elements.size() > 1) {
                currentContext().locateAllIn3D(op, elements);
                return;
            }
            currentContext().locateIn3D(elements.get(0), op, null);
        }));
    }

    private boolean handleScenePortal() {
        Portal portal;
        // No entry when there is no portal or when the menu was opened from that same portal,
        // compared by identity.
        if ((portal = currentContext().getPortal()) == null) { return false; }
        if (portal == component) { return false; }
        return addEntry(strings[35], strings[20], () -> {
            portal.activate();
            // core is optional, so the refresh happens only when one was passed in.
            if (core != null) { core.refresh(); }
        });
    }

    private boolean handleRemoveAction() {
        // Locates the targets in every view: in the 3D view only while it exists and is visible,
        // then in the POV, then in the top view.
        return addEntry(strings[33], strings[13], () -> {
            var view3D = currentContext().getView3D();
            if (elements.size() > 1) {
                if (view3D != null && currentContext().isView3DVisible()) {
                    currentContext().locateAllIn3D(view3D, elements);
                }
                // Several targets share the first target's transform for POV placement;
                // applyToElements then shows them in the top view and moves the camera.
                currentContext().locateAllInPov(elements, elements.get(0).getTransform());
                applyToElements(elements);
                return;
            }

            // A single target is located in 3D and in the POV and then highlighted, but its
            // top-view visibility is not changed here.
            if (view3D != null && currentContext().isView3DVisible())
                currentContext().locateIn3D(elements.get(0), view3D, null);
            currentContext().locateInPov(elements.get(0), null, false, GameOptions.useFlagV);
            elements.get(0).highlight();
        });
    }

    private boolean handleOpenFile() {
        Path path = null;
        // Applies only when the target list is itself a Layer with a file path; the entry opens
        // the folder containing that file.
        if (elements instanceof Layer) {
            path = ((Layer) elements).getFilePath();
        }
        if (path == null) { return false; }
        // Copied into an effectively final local so that the lambda can capture it.
        Path file = path;
        return addEntry(strings[10], strings[13], () -> ValueConverter.openFolder(file.getParent()));
    }

    /**
     * Shorthand for the global application context, fetched at each call rather than stored in the
     * record.
     */
    @Deprecated
    private static AppContext7 currentContext() { return AppContext7.getInstance(); }

    /**
     * Always returns true, so handlers that end in addEntry report success. The entry uses this
     * builder's enabled flag, and name1 becomes the third MenuItem argument.
     */
    private boolean addEntry(@NotNull String name, @Nullable String name1, @Nullable Runnable action) {
        entries().add(new MenuItem(new Messages(name), enabled, name1, action));
        return true;
    }

    /**
     * Runs one builder; buildEntries ignores the result and checks instead whether its list grew.
     */
    static boolean runEntry(@NotNull ActionEntryBuilder builder) {
        return builder.run();
    }

    /**
     * For every action kind except UNKNOWN, runs builders in a fixed view order (POV, TOP_VIEW,
     * ALL, VIEW3D, GROUP_BROWSER, EXPLORE) into a fresh list and wraps a non-empty list in a
     * submenu. A separator is appended at the end even when nothing was added, and the method
     * returns whether any submenu was added.
     */
    public static boolean buildEntries(@NotNull List<MenuEntry> entries, @NotNull List<DisplayTarget> targets,
                                       @Nullable Context2 context, @Nullable AppContext10 core) {
        Component component = context.getInvoker();
        // Falls back to the main component when there is no invoker; the resulting view is passed
        // to isEnabledFor by every builder.
        ViewType viewType = Actions.getViewType(component != null ? component : currentContext().getMainComponent());
        boolean added = false;
        SubMenu subMenu;
        for (ActionKind kind : ActionKind.values()) {
            if (kind == ActionKind.UNKNOWN) {
                continue;
            }

            subMenu = MenuUtils.createMenuWithText(kind.getLabel(), kind.getIcon());
            List<MenuEntry> entries1 = new ArrayList<>();

            // In limited mode only the VIEW3D, GROUP_BROWSER and EXPLORE builders run; the POV
            // builder also needs at least one point of view to exist.
            if (!AppContext7.getInstance().isLimitedMode()) {
                if (!AppContext9.getInstance().getPointsOfView(true).isEmpty()) {
                    runEntry(new ActionEntryBuilder(ViewType.POV, kind, entries1, targets, component, viewType, core));
                }

                runEntry(new ActionEntryBuilder(ViewType.TOP_VIEW, kind, entries1, targets, component, viewType, core));
                runEntry(new ActionEntryBuilder(ViewType.ALL, kind, entries1, targets, component, viewType, core));
            }
            runEntry(new ActionEntryBuilder(ViewType.VIEW3D, kind, entries1, targets, component, viewType, core));
            // The portal entry is offered only for exactly one target.
            if (targets.size() == 1) {
                runEntry(new ActionEntryBuilder(ViewType.GROUP_BROWSER, kind, entries1, targets, component, viewType, core));
            }
            runEntry(new ActionEntryBuilder(ViewType.EXPLORE, kind, entries1, targets, component, viewType, core));
            // A single-target LOCATE submenu is marked checked, and outside limited mode the
            // children of the locate menu are appended after the built entries.
            if (kind == ActionKind.LOCATE && targets.size() == 1) {
                ((CheckableMenuItem) subMenu).setChecked(true);

                if (!AppContext7.getInstance().isLimitedMode()) {
                    SubMenu activeState = Actions.createLocateMenu(targets, component);
                    if (activeState != null) {
                        MenuUtils.addIterableEntries(entries1, activeState.getChildren());
                    }
                }
            }
            if (!entries1.isEmpty()) {
                subMenu.addChildren(entries1);
                entries.add(subMenu);
                added = true;
            }
        }
        entries.add(new MenuSeparator());

        return added;
    }

    /**
     * Worked cases: LOCATE enables POV and disables TOP_VIEW and ALL whatever the source view. For
     * another action, opening from TOP_VIEW enables only TOP_VIEW, from POV only POV, and from
     * GROUP_BROWSER or UNKNOWN only ALL. VIEW3D is enabled for a non-locate action opened from
     * VIEW3D, and always in limited mode or when no points of view exist. GROUP_BROWSER is never
     * enabled.
     */
    public static boolean isEnabledFor(ActionKind action, ViewType viewType, ViewType viewType1) {
        boolean isLocate = action == ActionKind.LOCATE;
        boolean isSceneOrUnknown = !isLocate && (viewType1 == ViewType.GROUP_BROWSER || viewType1 == ViewType.UNKNOWN);
        boolean sameViewType = isLocate || (!isSceneOrUnknown && viewType1 == ViewType.POV);

        return switch (viewType) {
            case POV -> sameViewType;
            case TOP_VIEW -> viewType1 == viewType && !sameViewType && !isSceneOrUnknown;
            case VIEW3D -> viewType1 == viewType && !sameViewType && !isSceneOrUnknown
                    || AppContext7.getInstance().isLimitedMode() || AppContext9.getInstance().getPointsOfView(true).isEmpty();
            case GROUP_BROWSER -> false;
            case ALL -> isSceneOrUnknown;
            default -> false;
        };
    }

    /**
     * Returns false only when there is no 3D view. An expanded group yields a submenu of point
     * entries, which is added only when non-empty but still returns true; anything else gets a
     * single item locating the target in 3D.
     */
    protected static boolean addSingleTarget(@NotNull ActiveState activeState, @NotNull List<MenuEntry> entries,
                                             String image, String name, boolean enabled) {
        AppContext7 currentContext = currentContext();
        NavigableView3D op;
        if ((op = currentContext.getView3D()) == null) {
            return false;
        }
        Runnable runnable;
        if (activeState instanceof GroupTarget) {
            GroupTarget q = (GroupTarget) activeState;

            if (!q.isCollapsed()) {
                SubMenu binarySearchMenu = MenuUtils.createMenuWithText(new Messages(name), image);
                addMultiPointEntries(q, op, binarySearchMenu);

                if (binarySearchMenu.isEmpty()) {
                    return true;
                }

                entries.add(binarySearchMenu);
                return true;
            }
        }

        runnable = () -> currentContext.locateIn3D(activeState, op, null);
        entries.add(new MenuItem(new Messages(name), enabled, image, runnable));
        return true;
    }

    protected static void addMultiPointEntries(@NotNull GroupTarget fingerprint, @Nullable NavigableView3D op, @NotNull SubMenu subMenu) {
        // At least two points are required, and the first and last become per-point entries; with
        // five points, for example, indices 0 and 4 are used.
        List<?> points = fingerprint.getPoints(false);
        if (CollectionUtils.isEmpty(points)) {
            return;
        }

        if (points.size() < 2) {
            return;
        }

        List<MenuEntry> entries = new ArrayList<>();
        AppContext7 currentContext = currentContext();
        String tooltip = strings[24];

        // The whole-target entry is enabled, while the first- and last-point entries are created
        // disabled. Points are cast to Tuple3f, so every list element used here must be one.
        entries.add(new MenuItem(new Messages(strings[15]), true, tooltip, () -> currentContext.locateIn3D(fingerprint, op, null)));

        AppContext6.Point3 first = new AppContext6.Point3((Tuple3f) points.get(0));
        entries.add(new MenuItem(new Messages(strings[28]), false, tooltip, () -> currentContext.locateIn3D(fingerprint, op, first)));

        AppContext6.Point3 last = new AppContext6.Point3((Tuple3f) points.get(points.size() - 1));
        entries.add(new MenuItem(new Messages(strings[0]), false, tooltip, () -> currentContext.locateIn3D(fingerprint, op, last)));

        subMenu.addChildren(entries);
    }

    /**
     * POV locate: several targets are placed together using the first target's transform, a plain
     * single target is located alone, and an active target goes through addSingleEntry.
     */
    protected boolean handleSingleTarget() {
        String string = strings[23];
        if (elements.size() > 1) {
            return addEntry(string, strings[13], () -> {
                AppContext7.getInstance().locateAllInPov(elements, elements.get(0).getTransform());
            });
        } else {
            DisplayTarget element;
            if (!((element = elements.get(0)) instanceof ActiveState)) {
                return addEntry(string, strings[13], () -> {
                    // The target is read from the list when the entry is picked, not captured when
                    // the menu is built.
                    AppContext7.getInstance().locateInPov(elements.get(0), null, false, GameOptions.useFlagV);
                });
            } else {
                return addSingleEntry((ActiveState) element, entries, string, strings[13], enabled);
            }
        }
    }

    /**
     * Unlike addSingleTarget, an expanded group returns whatever addGroupedEntries returns, so a
     * group with fewer than two points gets no entry at all. Collapsed groups and other targets
     * get one item that locates them in the POV.
     */
    protected static boolean addSingleEntry(ActiveState target, List<MenuEntry> entries,
                                            String name, String image, boolean enabled) {
        AppContext7 currentContext = currentContext();
        Runnable runnable;
        if (target instanceof GroupTarget) {
            GroupTarget fingerprint = (GroupTarget) target;
            if (!fingerprint.isCollapsed()) {
                // The submenu reaches entries only through addGroupedEntries, and only when that
                // call succeeds.
                SubMenu binarySearchMenu = MenuUtils.createMenuWithText(new Messages(name), image);
                boolean m = addGroupedEntries(fingerprint, entries, binarySearchMenu);
                return m;
            }
        }

        runnable = () -> {
            currentContext.locateInPov(target, null, false, GameOptions.useFlagV);
        };
        entries.add(new MenuItem(new Messages(name), enabled, image, runnable));
        return true;
    }

    /**
     * Needs two or more points. The submenu is cast to CheckableMenuItem and checked, then filled
     * with entries for the whole group and for its first and last points, and it is added to
     * entries only on success.
     */
    protected static boolean addGroupedEntries(GroupTarget group, List<MenuEntry> entries, SubMenu subMenu) {
        List<?> points = group.getPoints(false);
        if (CollectionUtils.isEmpty(points)) {
            return false;
        } else if (points.size() < 2) {
            return false;
        } else {
            AppContext7 currentContext;
            List<MenuEntry> menuEntries = new ArrayList<>();
            currentContext = currentContext();
            ((CheckableMenuItem) subMenu).setChecked(true);
            String tooltip = strings[5];

            // As in addMultiPointEntries, only the whole-group entry is enabled; the point entries
            // pass their point to locateInPov.
            menuEntries.add(new MenuItem(new Messages(strings[3]), true, tooltip, () -> currentContext.locateInPov(group, null, false, GameOptions.useFlagV)));
            AppContext6.Point3 first = new AppContext6.Point3((Tuple3f) points.get(0));
            menuEntries.add(new MenuItem(new Messages(strings[25]), false, tooltip, () -> currentContext.locateInPov(group, first, false, GameOptions.useFlagV)));
            AppContext6.Point3 last = new AppContext6.Point3((Tuple3f) points.get(points.size() - 1));
            menuEntries.add(new MenuItem(new Messages(strings[21]), false, tooltip, () -> currentContext.locateInPov(group, last, false, GameOptions.useFlagV)));

            subMenu.addChildren(menuEntries);
            entries.add(subMenu);

            return true;
        }
    }

    /**
     * May return null; inside this class core is read only by handleScenePortal, which checks for
     * null first.
     */
    @Nullable
    public AppContext10 core() {
        return core;
    }
}
