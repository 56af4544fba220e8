package unnamed;

/**
 * The project open in the program, with its view settings. {@link #getCurrent()} is null while none is open.
 * It is shown as a point-of-view ({@link ViewType#POV}) view of its current image: the mode the image is shown
 * in ({@link MetadataKeys}) with the history of its changes (undo, redo), whether it is pinned, hidden, busy or
 * open. The panels that show it ({@link ActionPanel}) are told of its changes ({@link StateChangeListener}).
 */
public class Project extends BaseView {

    /**
     * Only setOpen changes this: the last project opened wins, and closing a project that is not
     * current leaves current as it is.
     */
    private static Project current;

    private final ViewSettings viewSettings = new ViewSettings();

    /** @return the open project, or null */
    public static Project getCurrent() {
        return current;
    }

    public ViewSettings getViewSettings() {
        return viewSettings;
    }

    private static final long serialVersionUID = 1L;

    private final String title;
    /**
     * The copy-on-write list lets fireStateChanged iterate a snapshot, so a listener may add or
     * remove views while being told of a change.
     */
    private final java.util.List<StateChangeListener> views = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Stacks with the latest first: undoModes holds the mode before each change, redoModes the
     * mode each undo left.
     */
    private final java.util.Deque<MetadataKeys> undoModes = new java.util.ArrayDeque<>();
    private final java.util.Deque<MetadataKeys> redoModes = new java.util.ArrayDeque<>();
    private ImageItem imageItem;
    private MetadataKeys mode = MetadataKeys.STANDARD;
    private boolean busy;
    private boolean pinned;
    private boolean hidden;
    private boolean open;
    private boolean modified;

    /**
     * @param window the window the view is shown in, or null
     * @param title the title of the view
     */
    public Project(MainWindow window, String title) {
        super(window, false, false, ViewType.POV);
        // A null title becomes "", so getTitle never returns null.
        this.title = title == null ? "" : title;
    }

    /** @return the title of the view */
    public String getTitle() {
        return title;
    }

    /** @param view told of the project's changes */
    public void addView(StateChangeListener view) {
        // Duplicates are skipped so a view is told of each change once.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** @param view no longer told */
    public void removeView(StateChangeListener view) {
        views.remove(view);
    }

    /** Tells the panels and the view's listeners of a change. */
    protected void fireStateChanged(MouseEventType type) {
        StateChangeEvent event = new StateChangeEvent(this, type);
        for (StateChangeListener view : views) {
            view.onStateChanged(event);
        }
        // The panels are told first, then the view's own listeners.
        fireEvent(type);
    }

    /** @return the image shown, or null */
    public ImageItem getImageItem() {
        return imageItem;
    }

    /**
     * Shows an image (null shows none); its history starts empty.
     *
     * @param item the image, or null
     */
    public void setImageItem(ImageItem item) {
        this.imageItem = item;
        // The old image's history is dropped with it, so undo never brings back a mode chosen for
        // another image.
        undoModes.clear();
        redoModes.clear();
        modified = false;
        // Sent even for null so history menus empty themselves; the image event only follows when
        // there is an image.
        fireStateChanged(MouseEventType.EVT_TYPE_HISTORY_CHANGE);
        if (item != null) {
            fireStateChanged(MouseEventType.EVT_TYPE_IMAGE_OK);
        }
    }

    /** @return the view itself: the display that draws the image */
    public BaseView getDisplay() {
        return this;
    }

    /** @return the mode the image is shown in */
    public MetadataKeys getMode() {
        return mode;
    }

    /**
     * Changes the mode the image is shown in; the change can be undone under the name of the new mode.
     *
     * @param newMode the mode
     */
    public void setMode(MetadataKeys newMode) {
        // Setting the current mode again records nothing, so undo never holds a step that changes
        // nothing.
        if (newMode == null || newMode == mode) {
            return;
        }
        undoModes.push(mode);
        // A new change makes the undone changes unreachable.
        redoModes.clear();
        mode = newMode;
        modified = true;
        fireStateChanged(MouseEventType.EVT_TYPE_HISTORY_CHANGE);
    }

    /** Puts back the mode before the last change. */
    public void undo() {
        if (undoModes.isEmpty()) {
            return;
        }
        redoModes.push(mode);
        mode = undoModes.pop();
        // modified stays true even when undo returns to the first mode.
        modified = true;
        fireStateChanged(MouseEventType.EVT_TYPE_HISTORY_CHANGE);
    }

    /** Makes the last undone change again. */
    public void redo() {
        if (redoModes.isEmpty()) {
            return;
        }
        undoModes.push(mode);
        mode = redoModes.pop();
        modified = true;
        fireStateChanged(MouseEventType.EVT_TYPE_HISTORY_CHANGE);
    }

    /** @return the names of the changes that can be undone, the last one first */
    public String[] getUndoNames() {
        // A change is named by the mode it set. Modes m0 then m1 then m2 give undoModes [m1, m0]
        // and names [m2, m1].
        java.util.List<String> names = new java.util.ArrayList<>();
        MetadataKeys after = mode;
        for (MetadataKeys before : undoModes) {
            names.add(after.name());
            after = before;
        }
        return names.toArray(new String[0]);
    }

    /** @return the names of the changes that can be made again, the next one first */
    public String[] getRedoNames() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // The top of the stack comes first: the mode the next redo brings back.
        for (MetadataKeys next : redoModes) {
            names.add(next.name());
        }
        return names.toArray(new String[0]);
    }

    /** @return whether the mode changed since the image was shown */
    public boolean isModified() {
        return modified;
    }

    /** @return whether the image's placement is applied (kept with the image) */
    public boolean isSaved() {
        // Follows the mode alone, not modified or the undo history.
        return mode.isApplied();
    }

    /** @return whether the view is locked */
    public boolean isLocked() {
        return mode.isLocked();
    }

    /** @return whether the project is working (loading, computing) */
    public boolean isBusy() {
        return busy;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** @param hidden whether the view is hidden */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // The component's visibility follows, so a hidden view is not drawn.
        setVisible(!hidden);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        if (open) {
            // Opening makes this the project getCurrent returns.
            current = this;
        } else if (current == this) {
            current = null;
        }
    }

    /** Lets go of the image shown. */
    public void unload() {
        setImageItem(null);
    }

    /** Shows the details of the image in a window over the view. */
    public void showDetails() {
        // Read once so the text shows a single image.
        ImageItem item = imageItem;
        javax.swing.JTextArea text = new javax.swing.JTextArea();
        text.setEditable(false);
        if (item != null) {
            text.setText(String.join("\n", item.getName(), item.getTitle(), item.getWidth() + " x " + item.getHeight(),
                    String.valueOf(item.getPosition()), mode.name()));
        }
        // Null while the view is in no window; the dialog then has no owner.
        java.awt.Window owner = javax.swing.SwingUtilities.getWindowAncestor(this);
        javax.swing.JDialog dialog = new javax.swing.JDialog(owner, getTitle());
        dialog.add(new javax.swing.JScrollPane(text));
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Reads the view's state from an element: its attributes {@code mode}, {@code pinned}, {@code hidden} and
     * {@code open}; what is missing stays as it is.
     *
     * @param element the element
     * @param task the task that reads, or null
     */
    public void readXml(org.w3c.dom.Element element, Task task) {
        if (element == null) {
            return;
        }
        if (element.hasAttribute("mode")) {
            try {
                // Set directly: no history entry, no event, modified unchanged. An unknown name is
                // logged and the mode is kept.
                mode = MetadataKeys.valueOf(element.getAttribute("mode"));
            } catch (IllegalArgumentException e) {
                Log.logger.warn(Log.stackTrace(e));
            }
        }
        if (element.hasAttribute("pinned")) {
            // Any value but "true", in any case, counts as false.
            pinned = Boolean.parseBoolean(element.getAttribute("pinned"));
        }
        if (element.hasAttribute("hidden")) {
            // Goes through the setter so visibility follows too.
            setHidden(Boolean.parseBoolean(element.getAttribute("hidden")));
        }
        if (element.hasAttribute("open")) {
            // Through setOpen, so reading "true" makes this the current project.
            setOpen(Boolean.parseBoolean(element.getAttribute("open")));
        }
    }

    // ---- the scene of the project: its objects and its groups of placed objects (PlacementWindow) ----

    private final java.util.List<SceneObject> sceneObjects = new java.util.ArrayList<>();
    private final java.util.List<ItemData> itemDataList = new java.util.ArrayList<>();

    /** @return the objects of the scene (the list itself) */
    public java.util.List<SceneObject> getSceneObjects() {
        return sceneObjects;
    }

    /** @return the groups of placed objects of the project (the list itself) */
    public java.util.List<ItemData> getItemDataList() {
        return itemDataList;
    }

    /** @return a new group, named by its number, not yet in the project (see {@link #addItemData}) */
    public ItemData createItemData() {
        // The name is the count plus one: "3" when two groups are there. The group is not added
        // yet.
        return new ItemData(String.valueOf(itemDataList.size() + 1));
    }

    /** Adds a group to the project. */
    public void addItemData(ItemData data) {
        // Membership uses equals, so an equal group is not added twice.
        if (data != null && !itemDataList.contains(data)) {
            itemDataList.add(data);
            modified = true;
        }
    }

    /** Records a change of a group of the project (adding it when it is not there yet). */
    public void updateItemData(ItemData data) {
        if (data == null) {
            return;
        }
        // An equal group already there is replaced in place, keeping its position.
        int index = itemDataList.indexOf(data);
        if (index < 0) {
            itemDataList.add(data);
        } else {
            itemDataList.set(index, data);
        }
        modified = true;
    }

    private final java.util.List<ItemSelection> itemSelections = new java.util.ArrayList<>();

    /** @return the groups of tasks of the project's schedule (the list itself) */
    public java.util.List<ItemSelection> getItemSelections() {
        return itemSelections;
    }
}
