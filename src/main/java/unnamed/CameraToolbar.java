package unnamed;

import annotations.NotNull;

import g.OverlayBar;
import g.Separator;
import g.ToggleButton;
import g.ToolButton;
import g.ToolIcon;
import g.ToolIcons;
import g.ToolItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class CameraToolbar extends OverlayBar {
    private static final int ICON_SIZE = 30;
    private static final Path iconDirectory;
    private static final Paint normalFill;
    private static final Paint defaultDimFill;
    private static final Paint defaultHoverFill;

    private float scale = 0.0f;
    private Position2 alignment = Position2.CENTER;

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[64];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 81;
        boolean lastPart = false;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u000b';
            offset = -1;
            key = 122;
            lastPart = true;
        }
        strings = decoded;
        iconDirectory = Paths.get(strings[53], strings[5]);
        normalFill = new Color(160, 160, 160, 250);
        defaultDimFill = new Color(160, 160, 160, 150);
        defaultHoverFill = new Color(180, 180, 180, 250);
    }

    CameraToolbar(BaseView view, Position2 alignment) {
        super(view);
        this.fill = normalFill;
        this.hoverFill = defaultHoverFill;
        this.dimFill = defaultDimFill;
        this.alignment = alignment;
    }

    CameraToolbar(CameraToolbar copy) {
        super(copy.view);
        this.fill = copy.fill;
        this.hoverFill = copy.hoverFill;
        this.dimFill = copy.dimFill;
        this.index = copy.index;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override
    protected int getEventMask() {
        return MouseEventType.EVT_TYPE_MOUSE_PRESSED.combine(MouseEventType.EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    private Integer selectedIndex() {
        return CollectionUtils.findOrDefault(this.items, ToolItem::getIndex, 0);
    }

    @Override
    public RoundRectangle2D getShape(Dimension containerDimension) {
        int height = this.getHeight();
        int width = this.getWidth();
        int x = this.selectedIndex() + 1;
        int y = 5;

        if (this.alignment == Position2.CENTER) {
            y = (int) (this.scale * (containerDimension.height - height) / 2);
        }

        return new RoundRectangle2D.Double(x, y, width, height, 10, 10);
    }

    private static CameraToolbar copyWithAction(CameraToolbar toolbar, ToolMode toolMode) {
        CameraToolbar copy = new CameraToolbar(toolbar);

        copy.setActive(false);

        List<ToolButton> buttons = buildButtons(toolbar.getView(), toolMode);
        for (ToolButton button : buttons) {
            copy.add(button);
        }

        return copy;
    }

    /**
     * Builds the buttons of the sub-toolbar for the given mode.
     */
    private static List<ToolButton> buildButtons(BaseView view, ToolMode mode) {
        List<ToolButton> buttons = new ArrayList<>();

        switch (mode) {
            case MOVE_AROUND:
                buttons.add(createDirectionButton(view, ViewDirection.FRONT, strings[45]));
                buttons.add(createDirectionButton(view, ViewDirection.RIGHT, strings[27]));
                buttons.add(createDirectionButton(view, ViewDirection.BACK, strings[54]));
                buttons.add(createDirectionButton(view, ViewDirection.LEFT, strings[3]));
                buttons.add(createDirectionButton(view, ViewDirection.UP, strings[22]));
                buttons.add(createDirectionButton(view, ViewDirection.DOWN, strings[36]));
                buttons.add(createDirectionButton(view, ViewDirection.LEFT_45, strings[18]));
                buttons.add(createDirectionButton(view, ViewDirection.RIGHT_45, strings[34]));
                break;
            case MOVE_LEGACY:
                buttons.add(createMoveButton(view, MoveDirection.MOVE_RIGHT, strings[29]));
                buttons.add(createMoveButton(view, MoveDirection.MOVE_LEFT, strings[49]));
                buttons.add(createMoveButton(view, MoveDirection.MOVE_UP, strings[46]));
                buttons.add(createMoveButton(view, MoveDirection.MOVE_DOWN, strings[17]));
                // falls through
            case ZOOM:
                buttons.add(createMoveButton(view, MoveDirection.MOVE_FORWARD, strings[2]));
                buttons.add(createMoveButton(view, MoveDirection.MOVE_BACKWARD, strings[24]));
                break;
            default:
                break;
        }

        return buttons;
    }

    private static ToolButton createDirectionButton(BaseView view, ViewDirection viewDirection, String file) {
        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(file), ICON_SIZE, view);
        ToolButton button = new ToolButton(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(strings[48].concat(viewDirection.name())), MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                MouseEventType.EVT_TYPE_MOUSE_RELEASED);

        button.setAction(event -> view.setViewDirection(viewDirection));

        return button;
    }

    private static ToolButton createMoveButton(BaseView view, MoveDirection moveDirection, String file) {
        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(file), ICON_SIZE, view);
        ToolButton button = new ToolButton(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(strings[28].concat(moveDirection.name())), MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                MouseEventType.EVT_TYPE_MOUSE_RELEASED);

        button.setAction(event -> moveDirection.move(view));

        return button;
    }

    public static CameraToolbar create(@NotNull BaseView view, List<ToolMode> toolModes, Position2 alignment) {
        CameraToolbar toolbar = new CameraToolbar(view, alignment);
        toolbar.scale = 1.0f;

        buildButtons(toolbar, toolModes);

        return toolbar;
    }

    private static void buildButtons(CameraToolbar toolbar, List<ToolMode> toolModes) {
        if (toolbar == null || toolModes == null) {
            return;
        }

        for (ToolMode toolMode : toolModes) {
            switch (toolMode) {
                case MOVE_AROUND:
                    addMoveAroundButton(toolbar);
                    break;
                case MOVE_LEGACY:
                    addMoveLegacyButton(toolbar);
                    break;
                case FLY_WALK:
                    addOverlayButton(toolbar);
                    break;
                case HUMAN_HEIGHT:
                    addDisplayButton(toolbar);
                    break;
                case PROJECTION_CAMERA:
                    addProjectionButton(toolbar);
                    break;
                case RESET_VIEW:
                    addRecenterButton(toolbar);
                    break;
                case DISPLAY_POINT_CLOUD:
                    addViewModeButton(toolbar);
                    break;
                case DISPLAY_STATIONS:
                    addVisibilityButton(toolbar);
                    break;
                case DISPLAY_AUTOLOAD:
                    addAutoloadButton(toolbar);
                    break;
                case SEPARATOR:
                    addBackground(toolbar);
                    break;
                case LOCALIZE_ON_2D:
                    addStationButton(toolbar);
                    break;
                case SCREENSHOT:
                    addResetButton(toolbar);
                    break;
                case SWITCH_STATIONS:
                    addStepButtons(toolbar);
                    break;
                case ZOOM:
                    addZoomButtons(toolbar);
                    break;
                case FOREIGN_STATIONS:
                    if (Session.isAvailable()) {
                        addToggleButton(toolbar);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void addZoomButtons(CameraToolbar toolbar) {
        List<ToolButton> zoomButtons = buildButtons(toolbar.getView(), ToolMode.ZOOM);

        for (ToolButton zoomButton : zoomButtons) {
            toolbar.add(zoomButton);
        }
    }

    private static void addStepButtons(@NotNull CameraToolbar toolbar) {
        addButton(toolbar, strings[39], strings[55], strings[20], (it) -> {
            BaseView view = toolbar.getView();
            if (view != null) {
                view.reload();
            }
        });

        addButton(toolbar, strings[38], strings[62], strings[21], (it) -> {
            BaseView view = toolbar.getView();
            if (view != null) {
                view.refresh();
            }
        });
    }

    private static void addResetButton(CameraToolbar toolbar) {
        addButton(toolbar, strings[6], strings[51], strings[11], (it) -> {
            AppContext.getInstance().resetView(toolbar.getView());
        });
    }

    private static void addStationButton(CameraToolbar toolbar) {
        addButton(toolbar, strings[9], strings[33], strings[23], (it) -> {
            BaseView view = toolbar.getView();
            ImageItem item = null;
            if (view != null) {
                item = view.getSelectedItem();
            }
            if (item != null) {
                AppContext.getInstance().showItem(item, true, true);
            }
        });
    }

    public static CameraToolbar createButton(CameraToolbar toolbar, BaseView GLGeometryView, String name, String iconPath, String hoverIconPath, Consumer<ActionEvent2> consumer) {
        if (toolbar == null) {
            toolbar = create(GLGeometryView, null, Position2.CENTER);
        }

        addButton(toolbar, name, iconPath, hoverIconPath, consumer);

        return toolbar;
    }

    private static void addRecenterButton(CameraToolbar toolbar) {
        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(strings[47]), ICON_SIZE, toolbar);
        ToolIcon hoverIcon = ToolIcons.load(iconDirectory.resolve(strings[14]), ICON_SIZE, toolbar);
        ToolButton button = new ToolButton(icon, hoverIcon, Color.DARK_GRAY, new Messages(strings[42]), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(it -> toolbar.getView().recenter());
        toolbar.add(button);
    }

    public static void addButton(CameraToolbar toolbar, String key, String iconPath, String hoverIconPath, Consumer<ActionEvent2> buttonConsumer) {
        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(iconPath), ICON_SIZE, toolbar);
        ToolIcon hoverIcon = ToolIcons.load(iconDirectory.resolve(hoverIconPath), ICON_SIZE, toolbar);
        ToolButton button = new ToolButton(icon, hoverIcon, Color.DARK_GRAY, new Messages(key), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(buttonConsumer);
        toolbar.add(button);
    }

    private static void addBackground(OverlayBar parent) {
        Separator background = new Separator();
        ToolIcons.applyColor(background, Color.BLACK);
        parent.add(background);
    }

    private static void addProjectionButton(CameraToolbar toolbar) {
        ToolButton button = new ToolButton(ICON_SIZE, new Messages(strings[10]));

        // Bind the shown/hidden icons.
        ToolIcon shownIcon = ToolIcons.load(iconDirectory.resolve(strings[15]), ICON_SIZE, toolbar);
        ToolIcon hiddenIcon = ToolIcons.load(iconDirectory.resolve(strings[58]), ICON_SIZE, toolbar);
        bindVisibility(button, shownIcon, hiddenIcon, () -> toolbar.getView().getProjection() == ProjectionType.PERSPECTIVE);

        button.setAction(it -> {
            BaseView view = toolbar.getView();
            if (view.getProjection() == ProjectionType.PERSPECTIVE) {
                view.setProjection(ProjectionType.ORTHOGRAPHIC);
            } else {
                view.setProjection(ProjectionType.PERSPECTIVE);
            }
        });

        toolbar.add(button);
    }

    private static void addAutoloadButton(CameraToolbar toolbar) {
        if (!FeatureFlags.ImportAutoload.isEnabled()) {
            return;
        }

        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(strings[50]), ICON_SIZE, toolbar);
        ToolButton button = new ToolButton(icon, icon, Color.DARK_GRAY, new Messages(strings[1]), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);

        Config config = Session.getCurrent().getConfig();
        if (config != null) {
            Layer autoload = config.getSources().get(EntryType.AutoloadFiles);
            BaseView view = toolbar.getView();

            if (autoload != null && autoload.isActive()) {
                button.setTooltip(new Messages(strings[60]));

                ToolIcon hoverIcon = ToolIcons.load(iconDirectory.resolve(strings[13]), ICON_SIZE, toolbar);

                if (view instanceof NavigableView3D) {
                    bindVisibility(button, hoverIcon, icon, autoload::isDrawnIn3D);
                    button.setAction(it -> autoload.setFlag(DrawFlag.DRAWN_IN_3D, !autoload.isShownIn(view), true));

                    toolbar.add(button);
                    return;
                }

                if (view instanceof ConfigurableCaptureSource) {
                    bindVisibility(button, hoverIcon, icon, autoload::isDrawnInMap);
                    button.setAction(it -> autoload.setFlag(DrawFlag.DRAWN_IN_MAP, !autoload.isShownIn(view), true));
                }
            }
        }

        toolbar.add(button);
    }

    private static void addToggleButton(CameraToolbar toolbar) {
        ToolIcon show = ToolIcons.load(iconDirectory.resolve(strings[19]), ICON_SIZE, toolbar);
        ToolIcon hide = ToolIcons.load(iconDirectory.resolve(strings[35]), ICON_SIZE, toolbar);
        ToolButton button = new ToolButton(show, hide, Color.DARK_GRAY, new Messages(strings[52]), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(it -> AppContext.getInstance().setLocked(!AppContext.getInstance().isLocked(), true));
        bindVisibility(button, show, hide, () -> AppContext.getInstance().isLocked());
        toolbar.add(button);
    }

    private static void addVisibilityButton(CameraToolbar toolbar) {
        // Not shown while loading.
        if (AppContext.getInstance().isLoading()) {
            return;
        }

        // Only shown when there are entries or a selection.
        if (Session.getCurrent().listEntries(true).isEmpty() && !AppContext.getInstance().hasSelection()) {
            return;
        }

        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(strings[32]), ICON_SIZE, toolbar);
        ToolButton button = new ToolButton(icon, icon, Color.DARK_GRAY.brighter(), new Messages(strings[12]), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(it -> {
            BaseView view = toolbar.getView();

            view.setOverlayVisible(!view.isOverlayVisible(), true);
        });
        ToolIcon hoverIcon = ToolIcons.load(iconDirectory.resolve(strings[61]), ICON_SIZE, toolbar);
        bindVisibility(button, icon, hoverIcon, toolbar.getView()::isOverlayVisible);
        toolbar.add(button);
    }

    private static void addViewModeButton(CameraToolbar toolbar) {
        AppContext appContext = AppContext.getInstance();
        if (appContext == null) {
            Log.logger.error(strings[44]);
            return;
        }

        boolean hasGeodeticRef = Session.getCurrent().getSources(true).stream().anyMatch(it -> it.getTarget() != null);
        Messages tooltip = hasGeodeticRef ? new Messages(strings[37]) : new Messages(strings[57]);
        ToolButton button = new ToolButton(ICON_SIZE, tooltip);

        Path path = iconDirectory;

        ToolIcon starter = ToolIcons.load(path.resolve(strings[7]), ICON_SIZE, toolbar);
        button.setAction(it -> appContext.setViewType(!toolbar.getView().is3DMode(), ViewType.VIEW3D));

        if (hasGeodeticRef) {
            ToolIcon loaded = ToolIcons.load(iconDirectory.resolve(strings[43]), ICON_SIZE, toolbar);
            bindVisibility(button, loaded, starter, toolbar.getView()::is3DMode);

            toolbar.add(button);
            return;
        }

        bindVisibility(button, starter, starter, toolbar.getView()::is3DMode);
        toolbar.add(button);
    }

    private static void addOverlayButton(CameraToolbar toolbar) {
        if (!(toolbar.getView() instanceof NavigableView3D)) {
            Log.logger.error(strings[41]);
            return;
        }

        NavigableView3D view3D = (NavigableView3D) toolbar.getView();

        ToolButton button = new ToolButton(ICON_SIZE, new Messages(strings[16]));
        ToolIcon hiddenIcon = ToolIcons.load(iconDirectory.resolve(strings[31]), ICON_SIZE, toolbar);
        ToolIcon shownIcon = ToolIcons.load(iconDirectory.resolve(strings[0]), ICON_SIZE, toolbar);

        bindVisibility(button, shownIcon, hiddenIcon, view3D::isWalking);
        button.setAction(it -> view3D.toggleNavigationMode());
        toolbar.add(button);
    }

    private static void addDisplayButton(CameraToolbar toolbar) {
        if (!(toolbar.getView() instanceof NavigableView3D)) {
            Log.logger.error(strings[40]);
            return;
        }

        NavigableView3D view = (NavigableView3D) toolbar.getView();

        ToolIcon show = ToolIcons.load(iconDirectory.resolve(strings[30]), ICON_SIZE, toolbar);
        ToolButton button = new ToolButton(show, show, Color.DARK_GRAY.brighter(), new Messages(strings[4]), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(it -> view.snapToSurface());
        toolbar.add(button);
    }

    private static void bindVisibility(@NotNull ToolButton button, @NotNull Paint shownFill, @NotNull Paint hiddenFill, @NotNull BooleanSupplier showingCondition) {
        ToolIcons.setShownIcon(button, ToolIcons.createIcon(shownFill, hiddenFill, showingCondition));
        ToolIcons.setHiddenIcon(button, ToolIcons.createIcon(hiddenFill, shownFill, showingCondition));
    }

    private static void addMoveAroundButton(CameraToolbar toolbar) {
        CameraToolbar copy = copyWithAction(toolbar, ToolMode.MOVE_AROUND);
        toolbar.add((ToolItem) copy);

        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(strings[8]), ICON_SIZE, toolbar);
        ToolIcon hoverIcon = ToolIcons.load(iconDirectory.resolve(strings[59]), ICON_SIZE, toolbar);
        ToggleButton button = new ToggleButton(icon, icon, hoverIcon, Color.DARK_GRAY.brighter(), new Messages(strings[25]), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(it -> copy.setActive(!copy.isActive()));

        toolbar.add((ToolItem) button);
    }

    private static void addMoveLegacyButton(CameraToolbar toolbar) {
        CameraToolbar copy = copyWithAction(toolbar, ToolMode.MOVE_LEGACY);

        toolbar.add((ToolItem) copy);

        ToolIcon icon = ToolIcons.load(iconDirectory.resolve(strings[63]), ICON_SIZE, toolbar);
        ToolIcon hoverIcon = ToolIcons.load(iconDirectory.resolve(strings[26]), ICON_SIZE, toolbar);
        ToggleButton button = new ToggleButton(icon, icon, hoverIcon, Color.DARK_GRAY.brighter(), new Messages(strings[56]), MouseEventType.EVT_TYPE_MOUSE_PRESSED, MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(it -> copy.setActive(!copy.isActive()));

        toolbar.add((ToolItem) button);
    }
}
