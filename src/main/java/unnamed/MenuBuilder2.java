/*
 * Builds context-menu entries that change which parts of a view are isolated, excluded or clipped.
 * buildContextMenu wraps a set-operation toggle, an isolate item for the picked point, a camera
 * clipping action for 3D views and a reset item in one submenu added to the caller's list.
 * populateMenu adds show and hide items for a selected state, plus an operation toggle when an
 * ExcludedPart is registered for it. The actions read and change the ChangeListener2 from
 * ActionHost when clicked. All text comes from the labels array, which the static initializer
 * fills before any method runs.
 */
package unnamed;

import annotations.NotNull;

import geometry.Plane;
import geometry.Point3;

import isolation.ChangeListener2;
import isolation.ExcludedPart;
import isolation.IsolationMode;

import app.image.FrameStyle;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MenuBuilder2 {

    /**
     * Holds 23 texts; every slot from 0 to 22 is read by some method below.
     */
    private static final String[] labels;

    static {
        // Two packed strings of length-prefixed chunks, each decoded with its own key.
        String[] decoded = new String[23];
        // The first call writes from slot 0 and returns the next free slot, so the second call's
        // chunks follow straight after it.
        int count = unpack("", 41, decoded, 0);
        unpack("", 79, decoded, count);
        labels = decoded;
    }

    /**
     * Returns without touching target when there is no root node, no active filter or no valid
     * auxiliary data; otherwise appends one submenu and then a separator.
     */
    public static void buildContextMenu(@NotNull PackageBase context, BaseView view, Point screenPoint, List<MenuEntry> target, JFrame frame) {
        if (context.getRootNode() == null) {
            return;
        }
        Filter activeFilter = context.getActiveFilter();
        if (activeFilter == null) {
            return;
        }
        AuxiliaryData aux = activeFilter.getAuxiliary(true);
        if (!AuxiliaryData.isValid(aux)) {
            return;
        }

        List<MenuEntry> entries = new ArrayList<>();
        addSetOperationItem(entries);

        // A given screenPoint wins over the mouse position, but view is still used for the pick,
        // so it must be non-null in both cases.
        Point finalScreen = (screenPoint != null) ? screenPoint : view.getMousePosition();
        HitResult hit = view.pick(finalScreen.x, finalScreen.y, FrameStyle.STANDARD, true, false, 0, true);
        Point3 hitPoint = (hit != null) ? hit.getPoint() : null;

        // The isolate item appears only when the pick returned a hit with a point.
        if (hitPoint != null) {
            Point3 target3 = Config.resolveTarget(hitPoint, context);
            double snapRadius = 0.2;

            // The group is looked up when the item is clicked, not when the menu is built, within
            // snapRadius of the resolved target; the dialog appears only if a frame was given and
            // no group, or a group without a child, was found.
            Runnable onIsolateClick = () -> {
                IsolationGroup targetGroup = ActionHost.findGroupAt(context, aux, target3, snapRadius);
                if (frame != null && (targetGroup == null || !targetGroup.hasChild())) {
                    JOptionPane.showMessageDialog(frame,
                            labels[1],
                            labels[2],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            };

            entries.add(new MenuItem(
                    new Messages(labels[5]),
                    labels[14],
                    onIsolateClick
            ));
        }

        entries.add(new MenuSeparator());

        // The clipping action is offered only for NavigableView3D views, using the camera settings
        // from the app-wide config.
        if (view instanceof NavigableView3D) {
            NavigableView3D view3D = (NavigableView3D) view;
            Config camera = AppContext9.getInstance().getConfig();
            addFeatureAction(view3D, entries, camera);
        }

        entries.add(new MenuSeparator());
        addResetAction(entries);

        if (CollectionUtils.isEmpty(entries)) {
            return;
        }

        // The submenu uses labels[19] as its text and labels[14] as its second argument, and gets
        // every collected entry in the order added.
        SubMenu root = MenuUtils.createMenuWithText(new Messages(labels[19]), labels[14]);
        root.addChildren(entries);
        target.add(root);
        target.add(new MenuSeparator());
    }

    /**
     * Returns true only after items were appended to outItems. It returns false when data is not
     * user-selectable, the app is disabled, the listener holds a tool for data that is not an
     * ExcludedPart, or no items were built.
     */
    public static boolean populateMenu(@NotNull ActiveState data, List<MenuEntry> outItems) {
        int[] indexes = Actions.getIndexes();
        if (!data.isSelectableByUser() || !AppContext9.getInstance().isEnabled(true)) {
            return false;
        }

        ChangeListener2 listener = ActionHost.getListener();
        ViewTool part = listener.findTool(data);
        // part may be null, an ExcludedPart or another tool; only the last case stops the method.
        boolean foundPart = part instanceof ExcludedPart;
        boolean invalidState = !foundPart && part != null;
        if (!invalidState) {
            ExcludedPart isolatedPart = foundPart ? (ExcludedPart) part : null;

            List<MenuEntry> items = new ArrayList<>();
            addShowAction(data, items, listener, isolatedPart);
            addHideAction(data, items, listener, isolatedPart);
            if (isolatedPart != null) {
                addToggleOperationAction(items, listener);
            }

            if (items.isEmpty()) {
                return false;
            }

            // The loop enables every item, then adds them all. With indexes null it starts by
            // checking: for two items it goes check, enable item 0, check, enable item 1, check
            // (none left), add, return true. With indexes set it enables the first item before
            // checking, which items being non-empty allows.
            Iterator<MenuEntry> iterator = items.iterator();
            // Alternates between checking for a next entry and enabling it.
            boolean shouldEnable = (indexes == null);
            while (true) {
                if (shouldEnable) {
                    if (!iterator.hasNext()) {
                        MenuUtils.addIterableEntries(outItems, items);
                        return true;
                    }
                    shouldEnable = false;
                    continue;
                }
                MenuEntry menuItemBase = iterator.next();
                menuItemBase.setEnabled(true);
                shouldEnable = true;
            }
        }
        return false;
    }

    /**
     * Skipped for an IsolationGroup already in EXCLUDE mode. Clicking switches between ISOLATE and
     * NONE: a part in ISOLATE goes back to NONE, any other mode (or no part, read as NONE) goes to
     * ISOLATE.
     */
    private static void addShowAction(ActiveState data, List<MenuEntry> items, ChangeListener2 listener, ExcludedPart part) {
        if (data instanceof IsolationGroup) {
            IsolationGroup group = (IsolationGroup) data;
            if (group.getIsolationMode() == IsolationMode.EXCLUDE) {
                return;
            }
        }

        IsolationMode currentMode = part != null ? part.getMode() : IsolationMode.NONE;
        IsolationMode targetMode = (currentMode == IsolationMode.ISOLATE) ? IsolationMode.NONE : IsolationMode.ISOLATE;

        Messages2.translate(MenuBuilder2.labels[12]);
        // Label and tooltip both depend on whether the current mode is ISOLATE, so the item reads
        // as either entering or leaving isolation.
        Messages label = new Messages((currentMode != IsolationMode.ISOLATE) ? labels[20] : labels[3]);
        String tooltip = (currentMode != IsolationMode.ISOLATE) ? labels[0] : labels[17];
        Runnable action = () -> ActionHost.applyIsolation(data, targetMode);

        items.add(new MenuItem(label, tooltip, action));
    }

    /**
     * Mirror of addShowAction: skipped for a group already in ISOLATE mode, and clicking switches
     * between EXCLUDE and NONE. A group in NONE mode gets both the show and the hide item.
     */
    private static void addHideAction(ActiveState data, List<MenuEntry> items, ChangeListener2 listener, ExcludedPart part) {
        if (data instanceof IsolationGroup && ((IsolationGroup) data).getIsolationMode() == IsolationMode.ISOLATE) {
            return;
        }

        IsolationMode currentMode = part != null ? part.getMode() : IsolationMode.NONE;
        IsolationMode targetMode = (currentMode == IsolationMode.EXCLUDE) ? IsolationMode.NONE : IsolationMode.EXCLUDE;

        Messages label = new Messages((currentMode == IsolationMode.EXCLUDE) ? labels[18] : labels[9]);
        String tooltip = (currentMode == IsolationMode.EXCLUDE) ? labels[13] : labels[21];
        Runnable action = () -> ActionHost.applyIsolation(data, targetMode);

        items.add(new MenuItem(label, tooltip, action));
    }

    /**
     * Adds a checkable item that is checked while the listener's operation is UNION; checking sets
     * UNION, and unchecking (false or null) sets INTERSECTION. The listener is fetched once, when
     * the item is built.
     */
    private static void addSetOperationItem(List<MenuEntry> items) {
        ChangeListener2 listener = ActionHost.getListener();

        Consumer<Boolean> toggle = (v) -> listener.setOperation(
                Boolean.TRUE.equals(v) ? OperationType.UNION : OperationType.INTERSECTION);

        Supplier<Boolean> check = () -> listener.getOperation() == OperationType.UNION;

        // The two texts list both operations in opposite order, so each state of the item names
        // the operation it switches from and to.
        items.add(
                ActionMenuItem.create(
                    new FormattedText(Messages.format(labels[10]) + OperationType.UNION +
                            Messages2.translate(labels[8]) + OperationType.INTERSECTION),
                    new FormattedText(Messages.format(labels[15]) + OperationType.INTERSECTION +
                            Messages2.translate(labels[11]) + OperationType.UNION),
                    toggle,
                    check)
                        .withPriority(MenuPriority.NONE)
        );
    }

    private static void addFeatureAction(NavigableView3D context, List<MenuEntry> items, Config camera) {
        items.add(createCloudSegmentAction(context, camera));
    }

    /**
     * The listener is fetched again at click time rather than captured when the menu is built.
     */
    private static void addResetAction(List<MenuEntry> items) {
        Messages label = new Messages(labels[22]);
        Runnable action = () -> ActionHost.getListener().reset();
        items.add(new MenuItem(label, false, labels[4], action));
    }

    /**
     * Returns null when the CloudSegmentation flag is off; addFeatureAction adds that result to
     * the list unchanged.
     */
    private static MenuItem createCloudSegmentAction(NavigableView3D context, Config camera) {
        if (!FeatureFlags2.CloudSegmentation.isEnabled()) {
            return null;
        }

        ChangeListener2 listener = ActionHost.getListener();
        // On click it takes a plane and point from the camera for the given settings and moves the
        // point 10.0 via Offsetter. It then negates the plane, builds a Clipper from both and
        // registers it as an ExcludedPart with the listener. Any exception is logged with its
        // stack trace and a message, so none reaches the menu.
        Runnable action = () -> {
            try {
                Plane plane = new Plane();
                Point3 point3 = new Point3();
                // plane and point3 are created fresh and handed to getRay before either is read.
                context.getCamera().getRay(plane, point3, null, camera);
                Point3 offsetPoint = Offsetter.offset(point3, plane, 10.0);
                // Negation comes after the offset, so Offsetter sees the plane as getRay left it
                // and the Clipper gets the negated one.
                plane.negate();

                Clipper clipper = new Clipper(offsetPoint, plane);
                listener.setPart(new ExcludedPart(clipper, camera));
            } catch (Exception e) {
                Log.logger.error(Log.stackTraceOf(e));
                Log.logger.error(labels[7]);
            }
        };
        return new MenuItem(new Messages(labels[16]), labels[14], action);
    }

    private static void addToggleOperationAction(List<MenuEntry> items, ChangeListener2 listener) {
        OperationType current = listener.getOperation();
        // Any operation other than INTERSECTION toggles to INTERSECTION. The target is fixed when
        // the menu is built, so a click sets that value even if the operation changed since.
        OperationType other = (current == OperationType.INTERSECTION) ? OperationType.UNION : OperationType.INTERSECTION;

        String labelText = current + Messages2.translate(labels[6]) + other;
        Runnable action = () -> listener.setOperation(other);
        items.add(new MenuItem(new Messages(labelText), "", action));
    }

    // Splits a packed string into chunks; each following chunk length is stored in the char after the previous chunk.
    private static int unpack(String packed, int key, String[] out, int count) {
        int length = packed.length();
        // The first chunk has a fixed length of 34 ('"'). Each later length is the char just after
        // the previous chunk; for example the first chunk is [0, 34), its length char sits at 34,
        // and the next chunk starts at 35.
        int chunkLength = '"';
        int pos = -1;
        // With no input, every slot from count to the end of out is filled and count comes back
        // unchanged.
        if (packed.isEmpty()) {
            java.util.Arrays.fill(out, count, out.length, "");
            return count;
        } else
        while (true) {
            pos++;
            out[count++] = decodeValue(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * XORs each char with key and with one of seven constants picked by position modulo 7, then
     * interns the result so equal texts share one instance.
     */
    private static String decodeValue(String encoded, int key) {
        char[] chars = encoded.toCharArray();

        int currentKey = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 7) {
                case 0: currentKey = 15; break;
                case 1: currentKey = 28; break;
                case 2: currentKey = 82; break;
                case 3: currentKey = 16; break;
                case 4: currentKey = 109; break;
                case 5: currentKey = 57; break;

                default: currentKey = 45;
            }
            chars[i] = (char) (chars[i] ^ key ^ currentKey);
        }

        return String.valueOf(chars).intern();
    }
}
