package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

/**
 * The program's workspace: the package the session works on, and the tables that show its content.
 */
public class Workspace {

    /**
     * Guarded by the synchronized accessors; volatile so other readers see the latest package.
     */
    private static volatile PackageBase currentPackage;
    /**
     * One Tables for the whole program, shared by every workspace.
     */
    private static final Tables tables = new Tables();

    /**
     * @return the package the session works on; a package with no location when none was set
     */
    public static synchronized PackageBase currentPackage() {
        // Made on the first read, and made again after setCurrentPackage(null).
        if (currentPackage == null) {
            currentPackage = new PackageBase();
        }
        return currentPackage;
    }

    /**
     * @param pkg the package the session works on
     */
    public static synchronized void setCurrentPackage(PackageBase pkg) {
        currentPackage = pkg;
    }

    /** @return the tables showing the workspace's content */
    public static Tables tables() {
        return tables;
    }

    /**
     * The tables showing the workspace's content.
     */
    public static final class Tables {

        /**
         * Guarded by the Tables instance's own lock.
         */
        private final List<JTable> list = new ArrayList<>();

        /** @param table a table to keep */
        public synchronized void register(JTable table) {
            // Null and already kept tables are skipped; tables are matched with equals.
            if (table != null && !list.contains(table)) {
                list.add(table);
            }
        }

    }

    /**
     * Copy-on-write lists let readers iterate while another thread adds, without locking.
     */
    private final List<ImageItem> items = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * The label also names a camera sequence that getSequence makes.
     */
    private volatile String label = "";

    /** @return the label that tells the workspace apart from the others */
    /** @return where the workspace's files are kept: the session's folders */
    public AppContext2 getStorage() {
        return AppContext2.getInstance();
    }

    public String getLabel() {
        return label;
    }

    /** @return whether the image is one of the workspace */
    public boolean contains(ImageItem item) {
        return items.contains(item);
    }

    /**
     * @param sorted true for the image whose file name comes first, false for the image added first
     * @return the first image of the workspace, or null when it has none
     */
    public ImageItem firstItem(boolean sorted) {
        if (items.isEmpty()) {
            return null;
        }
        if (!sorted) {
            return items.get(0);
        }
        // Null file names sort last. When two names tie, the image added first wins, because min
        // keeps the first of equal values.
        return items.stream().min(java.util.Comparator.comparing(ImageItem::getFileName,
                java.util.Comparator.nullsLast(String::compareTo))).orElse(null);
    }

    // ---- the schedule the schedule window's menus act on: its elements, camera sequences and selection ----

    private final List<ScheduleNode> elements = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<CameraSequence> sequences = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile CameraSequence cameraSequence;

    /**
     * Obfuscation leftover read by the schedule menus: null on the normal path.
     */
    public static WorkspaceEntry[] listEntries() {
        return null;
    }

    /** @return the elements of the schedule (the list itself) */
    public List<ScheduleNode> getElements() {
        // This is the live list, so changes made through it change the schedule itself.
        return elements;
    }

    /** Removes an element from the schedule. */
    public boolean removeItem(ScheduleNode element) {
        return elements.remove(element);
    }

    /** @return the camera sequences (the list itself) */
    public List<CameraSequence> getSequences() {
        return sequences;
    }

    public void addEntry(CameraSequence sequence) {
        sequences.add(sequence);
    }

    /** Removes a camera sequence; it is no longer the one shown. */
    public boolean removeEntry(CameraSequence sequence) {
        // Compared by identity, and cleared before removal, so the views never follow a sequence
        // that is gone.
        if (cameraSequence == sequence) {
            cameraSequence = null;
        }
        return sequences.remove(sequence);
    }

    /** @return the camera sequence the views follow, or null */
    public CameraSequence getCameraSequence() {
        return cameraSequence;
    }

    /** Makes a camera sequence the one the views follow (null for none). */
    public void setCameraSequence(CameraSequence sequence) {
        cameraSequence = sequence;
    }

    public void select(Object selection) {
    }

    // ---- the interval the timeline of the session plays (stats tracker, keyframe editor) ----

    private volatile long start;
    private volatile long end;
    /**
     * step starts at 1, while start and end start at 0.
     */
    private volatile long step = 1;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getStep() {
        return step;
    }

    /** Removes the schedule elements that hold {@code data}. */
    public void removeData(ItemData data) {
        // Compared by identity; every element holding the data is removed, not only the first.
        elements.removeIf(element -> element.getSchedule() == data);
    }

    /** Removes a camera sequence ({@link #removeEntry}). */
    public boolean removeSequence(CameraSequence sequence) {
        return removeEntry(sequence);
    }

    /** @return the camera sequences that {@code filter} accepts */
    public java.util.Collection<CameraSequence> findSequences(java.util.function.Predicate<CameraSequence> filter) {
        // A new list on each call, so callers may change it without touching the workspace.
        List<CameraSequence> found = new ArrayList<>();
        for (CameraSequence sequence : sequences) {
            if (filter.test(sequence)) {
                found.add(sequence);
            }
        }
        return found;
    }

    /** Shows a target: it becomes the selection, and it is redrawn. */
    public void showTarget(DisplayTarget target) {
        select(target);
        // A null target clears the selection and nothing is redrawn.
        if (target != null) {
            target.changed();
        }
    }

    // ---- the session window's workspace (MainWindow4): its models, the overview's layout and clock, the project ----

    /** The workspace of the session window, for the application {@code app}: its models are made empty. */
    public Workspace(App app) {
        // These models receive this before the later fields are assigned, so they must not read
        // those fields from their constructors.
        itinerary = new Itinerary(app);
        spanTree = new SpanTree(app);
        treeModelHolder = new TreeModelHolder(this);
        // The check tree is handed the sequences list itself, not a copy.
        checkTreeModel = new CheckTreeModel(this, app, sequences);
        itemListModel = new ItemListModel(this, AppContext3.getInstance(), new ArrayList<>());
        itemTreeModel = new ItemTreeModel(this);
        elementTreeModel = new ElementTreeModel(this);
        nodeTreeModel = new NodeTreeModel(this);
        // Fires every 1000 ms on the Swing event thread. It is not started here but by register or
        // setEnabled.
        clock = new javax.swing.Timer(1000, e -> tick());
    }

    private final Itinerary itinerary;
    private final SpanTree spanTree;
    private final TreeModelHolder treeModelHolder;
    private final ModelKind modelKind = ModelKind.TagElements;
    private final CheckTreeModel checkTreeModel;
    private final ItemListModel itemListModel;
    private final ItemTreeModel itemTreeModel;
    private final ElementTreeModel elementTreeModel;
    private final NodeTreeModel nodeTreeModel;
    private final List<ContentVisitor> visitors = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<ModelTreeTable> shownIn = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<Object> models = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final javax.swing.Timer clock;
    private volatile boolean enabled = true;
    /**
     * The overview's time starts at the moment the workspace is made, in the default time zone.
     */
    private final java.util.Calendar calendar = java.util.Calendar.getInstance();
    private final List<java.awt.Rectangle> layout = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile int layoutHeight;
    private volatile String header = "";
    /**
     * Keeps insertion order. synchronizedMap guards single calls only; iterating over it needs the
     * map's own lock.
     */
    private final java.util.Map<String, Block> entries = java.util.Collections.synchronizedMap(
            new java.util.LinkedHashMap<>());
    /**
     * The snapshots hold, in order A, B, C: the overview's layout, the project's blocks and the
     * clock.
     */
    private final PropertyMap snapshotA = new PropertyMap();
    private final PropertyMap snapshotB = new PropertyMap();
    private final PropertyMap snapshotC = new PropertyMap();

    public Itinerary getItinerary() {
        return itinerary;
    }

    public SpanTree getSpanTree() {
        return spanTree;
    }

    public TreeModelHolder getTreeModelHolder() {
        return treeModelHolder;
    }

    /** @return the kind of model the session table shows */
    public ModelKind getModelKind() {
        return modelKind;
    }

    public CheckTreeModel getCheckTreeModel() {
        return checkTreeModel;
    }

    public ItemListModel getItemListModel() {
        return itemListModel;
    }

    public ItemTreeModel getItemTreeModel() {
        return itemTreeModel;
    }

    /** @return the element tree the detail table shows */
    public ElementTreeModel getTreeModel() {
        return elementTreeModel;
    }

    public NodeTreeModel getNodeTreeModel() {
        return nodeTreeModel;
    }

    /**
     * Tells a visitor about the clock and timer ticks of the overview; the clock runs (when not paused) from the
     * first visitor on.
     */
    public void register(ContentVisitor visitor) {
        if (visitor != null && !visitors.contains(visitor)) {
            visitors.add(visitor);
        }
        // The first register call while the clock is not paused starts it; later calls find it
        // already running.
        if (enabled && !clock.isRunning()) {
            clock.start();
        }
    }

    /** @param table a table shown again when the workspace changes */
    public void register(ModelTreeTable table) {
        if (table != null && !shownIn.contains(table)) {
            shownIn.add(table);
        }
    }

    /** @param model a model of the workspace told when the workspace changes ({@link WorkspaceModel#changed()}) */
    public void register(Object model) {
        // Any object is kept, but only WorkspaceModel ones are told of changes.
        if (model != null && !models.contains(model)) {
            models.add(model);
        }
    }

    /** Tells the models and tables of the workspace that it changed. */
    public void changed() {
        // Models are told first and tables reload after, so the tables read the models' new state.
        for (Object model : models) {
            if (model instanceof WorkspaceModel) {
                ((WorkspaceModel) model).changed();
            }
        }
        for (ModelTreeTable table : shownIn) {
            table.reload();
        }
    }

    /** @return false while the overview's clock is paused */
    public boolean isEnabled() {
        return enabled;
    }

    /** Runs (true) or pauses (false) the overview's clock. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Resuming with no visitors leaves the clock stopped; the next register starts it.
        if (enabled && !visitors.isEmpty()) {
            clock.start();
        } else {
            clock.stop();
        }
    }

    /** @return the time the overview shows */
    public java.util.Calendar getCalendar() {
        return calendar;
    }

    /** One second of the running clock: the visitors' timer tick. */
    private void tick() {
        // A tick that was already queued when the clock was paused is dropped.
        if (!enabled) {
            return;
        }
        // The time moves one second per tick, not by the time that actually passed.
        calendar.add(java.util.Calendar.SECOND, 1);
        // snapshotC and the event each get a Date of the same time, under the key "Calendar".
        snapshotC.put(java.util.Calendar.class.getSimpleName(), calendar.getTime());
        // A new event on each tick, so a visitor that keeps one does not see later times.
        PropertyBag event = new PropertyBag();
        event.put(java.util.Calendar.class.getSimpleName(), calendar.getTime());
        for (ContentVisitor visitor : visitors) {
            visitor.onTimerTick(event);
        }
    }

    /**
     * Moves the overview's time by whole hours and tells the visitors (their clock tick).
     *
     * @param hours the hours to move (back when negative)
     */
    public void step(int hours) {
        // Adding hours rolls over days, months and years: minus 30 hours from 10:00 gives 04:00
        // the day before.
        calendar.add(java.util.Calendar.HOUR_OF_DAY, hours);
        PropertyBag event = new PropertyBag();
        event.put(java.util.Calendar.class.getSimpleName(), calendar.getTime());
        for (ContentVisitor visitor : visitors) {
            // onClockTick here, onTimerTick from the running clock, so visitors can tell a jump
            // from a second passing.
            visitor.onClockTick(event);
        }
    }

    /**
     * Lays the overview out: one row for each interval of the itinerary, below each other.
     *
     * @param width the width of a row
     * @param height the height of a row
     * @param margin the space above the first row and left of the rows
     * @param padding the space inside a row around its text
     * @param gap the space between two rows
     * @param border the width of a row's frame
     */
    public void refresh(int width, int height, int margin, int padding, int gap, int border) {
        List<java.awt.Rectangle> rows = new ArrayList<>();
        int y = margin;
        for (Interval interval : itinerary.getIntervals()) {
            // Null or disabled intervals get no row and take no space.
            if (interval != null && interval.isEnabled()) {
                // Width 100, height 20, padding 4 and border 1 give a row 110 wide and 28 tall.
                // With margin 10 and gap 6, rows start at y 10, 44 and 78.
                rows.add(new java.awt.Rectangle(margin, y, width + 2 * (padding + border), height + 2 * padding));
                y += height + 2 * padding + gap;
            }
        }
        layout.clear();
        layout.addAll(rows);
        // y already includes the gap after the last row. Three rows as above give 10 + 3 × 34 + 10
        // = 122.
        layoutHeight = y + margin;
        // The row count goes to snapshotA under the key "Interval".
        snapshotA.put(Interval.class.getSimpleName(), rows.size());
        changed();
    }

    /** @return the rows of the overview, as {@link #refresh} laid them out */
    public List<java.awt.Rectangle> getLayout() {
        // A read-only view over the live list, so it also shows the rows of later refresh calls.
        return java.util.Collections.unmodifiableList(layout);
    }

    /** @return the height the overview's rows take */
    public int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Chooses a block of the project by its name.
     *
     * @param selection the name of the block
     * @return whether the project holds it
     */
    public boolean apply(String selection) {
        // A null or unknown name selects null, which clears the selection, and returns false.
        Block block = selection == null ? null : entries.get(selection);
        select(block);
        return block != null;
    }

    /** The three sets of figures the stats tracker shows: the overview's layout, the project's blocks, the clock. */
    public PropertyMap getSnapshotA() {
        return snapshotA;
    }

    public PropertyMap getSnapshotB() {
        return snapshotB;
    }

    public PropertyMap getSnapshotC() {
        return snapshotC;
    }

    /**
     * Obfuscation leftover read by the export: null on the normal path.
     */
    public static ArrayUtil[] getTokens() {
        return null;
    }

    /** Obfuscation leftover read by the descriptions: null on the normal path. */
    public static ArrayUtil[] getFlags() {
        return null;
    }

    /** @return the header of the project (its format and version), as it was read or is written */
    public String getHeader() {
        return header;
    }

    /** @return the blocks of the project by name (the map itself) */
    public java.util.Map<String, Block> getEntries() {
        return entries;
    }

    /**
     * Reads a project: its header ({@link FormBuilder#write}) then its blocks ({@link Block#writeTo}) up to the end.
     *
     * @param source the project's bytes
     * @param origin where they come from, or null
     * @param format the format the project is in
     * @return true once read; false when the stream is not a project
     * @throws java.io.IOException when reading fails
     */
    public boolean load(ByteSource source, Object origin, String format) throws java.io.IOException {
        String read;
        try {
            // A stream that ends before the header is not a project, and nothing changes.
            read = source.readUTF();
        } catch (java.io.EOFException e) {
            return false;
        }
        // Blocks are read into a new map first, so a read error leaves the header and entries as
        // they were.
        java.util.Map<String, Block> blocks = new java.util.LinkedHashMap<>();
        while (source.available() > 0) {
            Block block = Block.readFrom(source);
            // A later block with a name already read replaces the earlier one but keeps its place
            // in the order.
            blocks.put(block.getName(), block);
        }
        header = read;
        entries.clear();
        entries.putAll(blocks);
        snapshotB.clear();
        for (Block block : blocks.values()) {
            // snapshotB maps each block's name to its byte count.
            snapshotB.put(block.getName(), block.getData().length);
        }
        Log.logger.info("Project read (" + format + "): " + blocks.size() + " blocks");
        changed();
        return true;
    }

    /** A named block of data of the project. */
    public static final class Block {

        private final String name;
        private final byte[] data;

        public Block(String name, byte[] data) {
            // A null name becomes empty and null data an empty array, so the getters never return
            // null.
            this.name = name == null ? "" : name;
            // The bytes are copied in and out, so no caller can change a block's bytes.
            this.data = data == null ? new byte[0] : data.clone();
        }

        public String getName() {
            return name;
        }

        public byte[] getData() {
            return data.clone();
        }

        /** Writes the block: its name, its length and its bytes. */
        public void writeTo(java.io.DataOutputStream out) throws java.io.IOException {
            // Layout: the name as writeUTF writes it (a 2-byte length, then modified UTF-8), a
            // 4-byte big-endian length, then the bytes. A 3-byte block named "ab" takes 2 + 2 + 4
            // + 3 = 11 bytes.
            out.writeUTF(name);
            out.writeInt(data.length);
            out.write(data);
        }

        /** Reads a block {@link #writeTo} wrote. */
        public static Block readFrom(java.io.DataInputStream in) throws java.io.IOException {
            String name = in.readUTF();
            // A negative length throws NegativeArraySizeException. readFully throws EOFException
            // when the stream ends before that many bytes.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return new Block(name, data);
        }
    }

    /** @return the preferences of the program the workspace's dialogs read (the current front end) */
    public AppContext7 getPreferences() {
        // Both getters give the same AppContext7 instance.
        return AppContext7.getInstance();
    }

    /** @return the catalog the workspace's panels look their names up in (the current front end) */
    public AppContext7 getCatalog() {
        return AppContext7.getInstance();
    }

    // The text segments of the schedule (each holding its actions), the arrangement of its elements, and the
    // dialogs opened on it.
    private final List<TextNode> segments = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Arranger arranger = new Arranger();
    private final List<java.awt.Window> dialogs = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @return the text segments of the schedule (a live list) */
    public List<TextNode> getSegments() {
        return segments;
    }

    /** @return the arrangement of the schedule's elements */
    public Arranger getArranger() {
        return arranger;
    }

    /** Keeps a dialog opened on the workspace; it is forgotten when it is closed. */
    public void addDialog(java.awt.Window dialog) {
        // Null or already kept dialogs are skipped, so each dialog gets only one listener.
        if (dialog == null || dialogs.contains(dialog)) {
            return;
        }
        dialogs.add(dialog);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                // windowClosed comes only after dispose; a dialog that is only hidden stays kept.
                dialogs.remove(dialog);
            }
        });
    }

    /** Empties an element: its time ranges go and it loses its time in the schedule. */
    public void clearItem(ScheduleNode element) {
        element.getConstraints().clear();
        // The cast picks the Calendar overload of setDependency for the null.
        element.setDependency((java.util.Calendar) null);
        element.setFinishCalendar(null);
    }

    /** @return the workspace's own entry of the same name as the one given, or the one given */
    public CameraSequence resolve(Object entry) {
        // Anything that is not a CameraSequence gives null.
        if (entry instanceof CameraSequence given) {
            for (CameraSequence sequence : sequences) {
                // The same object or the same name matches; the first match in list order wins.
                if (sequence == given || sequence.getName().equals(given.getName())) {
                    return sequence;
                }
            }
            return given;
        }
        return null;
    }

    /** Marks an entry selected (it becomes the workspace's selection) or not. */
    public void setEntrySelected(CameraSequence entry, boolean selected) {
        // Unselecting clears the whole selection, whichever entry was selected.
        select(selected ? entry : null);
    }

    /** Makes an entry the one the views show. */
    public void focusEntry(CameraSequence entry) {
        setCameraSequence(entry);
    }

    /** Readies an entry to be previewed: it is put back to its start. */
    public void prepareEntry(CameraSequence entry) {
        entry.setPosition(0);
    }

    /** @return the first time of the view */
    public long getViewStart() {
        return getStart();
    }

    /** @return the last time of the view */
    public long getViewEnd() {
        return getEnd();
    }

    /** @return the step of the view */
    public long getViewMode() {
        return getStep();
    }

    /** @return the camera sequences of the workspace (same as {@link #getSequences()}) */
    public List<CameraSequence> getCameraSequences() {
        return getSequences();
    }

    /** Adds a camera sequence (same as {@link #addEntry}). */
    public void addCamera(CameraSequence sequence) {
        addEntry(sequence);
    }

    /** Removes a camera sequence (same as {@link #removeEntry}). */
    public boolean removeCamera(CameraSequence sequence) {
        return removeEntry(sequence);
    }

    /** @return the time new camera sequences start from: the time the overview shows */
    public java.util.Calendar getTimeSource() {
        return getCalendar();
    }

    /** Tells the views that a camera sequence changed (its actions or keyframes). */
    public void refresh(CameraSequence sequence) {
        // The sequence itself is not looked at; every change notifies all models and tables.
        changed();
    }

    /**
     * @param name a display name
     * @return the target of a schedule element shown under that name, or null
     */
    public Target findTarget(String name) {
        for (ScheduleNode element : elements) {
            // Only targets that are Target instances count, and the first match in element order
            // wins. A null name finds nothing.
            if (element.getTarget() instanceof Target target && target.getDisplayName().equals(name)) {
                return target;
            }
        }
        return null;
    }

    /**
     * @param name a title
     * @return the group (a schedule of an element) of that title, or null
     */
    public Group2 findGroup(String name) {
        for (ScheduleNode element : elements) {
            if (element.getSchedule() instanceof Group2 group && group.getTitle().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** @return the camera sequences of the workspace (same as {@link #getSequences()}) */
    public List<CameraSequence> getItemList() {
        return getSequences();
    }

    /** @return the scene objects the schedule nodes of the workspace's sequences act on, each once */
    public List<SceneObject> getChildTargets() {
        List<SceneObject> targets = new java.util.ArrayList<>();
        for (CameraSequence sequence : getSequences()) {
            // Only ScheduleNode nodes have targets; other nodes are passed over.
            for (NodeBase node : sequence.getNodes()) {
                if (node instanceof ScheduleNode) {
                    SceneObject target = ((ScheduleNode) node).getTarget();
                    // contains compares with equals, so equal targets are listed once.
                    if (target != null && !targets.contains(target)) {
                        targets.add(target);
                    }
                }
            }
        }
        return targets;
    }

    private final TargetTracker tracker = new TargetTracker();

    /** @return what keeps the record panels that follow a display target (see {@link TargetTracker}) */
    public TargetTracker getController() {
        return tracker;
    }

    /** @return the objects of the scene the workspace's schedule elements act on, each once */
    public List<SceneObject> getItems() {
        List<SceneObject> items = new java.util.ArrayList<>();
        for (ScheduleNode element : elements) {
            if (element.getTarget() != null && !items.contains(element.getTarget())) {
                items.add(element.getTarget());
            }
        }
        return items;
    }

    /**
     * @param name a display name
     * @return the object of the scene shown under that name, or null
     */
    public SceneObject findItem(String name) {
        // getItems builds a new list on each call.
        for (SceneObject item : getItems()) {
            if (item.getDisplayName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** @return the schedules (groups) of the workspace's elements, each once */
    public List<ItemData> getGroups() {
        List<ItemData> groups = new java.util.ArrayList<>();
        for (ScheduleNode element : elements) {
            if (element.getSchedule() != null && !groups.contains(element.getSchedule())) {
                groups.add(element.getSchedule());
            }
        }
        return groups;
    }

    /**
     * @param id the id of an object's properties (see {@link SceneObject#getPropertySetId()})
     * @return the properties of the object of that id, or null
     */
    public PropertyMap findPropertySet(String id) {
        for (SceneObject item : getItems()) {
            // A null id finds nothing.
            if (item.getPropertySetId().equals(id)) {
                return item.getPropertySet();
            }
        }
        return null;
    }

    /** @return what shows the targets in the windows that follow them (same as {@link #getController()}) */
    public TargetTracker getDisplayController() {
        return getController();
    }

    /** Tells the views that a camera sequence changed (see {@link #refresh(CameraSequence)}). */
    public void updateSequence(CameraSequence sequence) {
        refresh(sequence);
    }

    /** Tells the views that a link of an action changed. */
    public void refreshItem(LinkItem link) {
        changed();
    }

    /**
     * @return the camera sequence new schedule nodes go in: the one the views follow; when there is none, a new
     *         sequence, added to the workspace, becomes it
     */
    public synchronized CameraSequence getSequence() {
        // Synchronized so two first callers don't each make and add a sequence. The new sequence
        // is named after the label.
        if (cameraSequence == null) {
            CameraSequence sequence = new CameraSequence(getRootItem());
            addEntry(sequence);
            cameraSequence = sequence;
        }
        return cameraSequence;
    }

    /** @return the name of the workspace's root entry: its label */
    public String getRootItem() {
        return label;
    }

    /** Adds a node to the schedule's elements (once). */
    public void addItem(ScheduleNode element) {
        // An element already present is not added twice; elements are matched with equals.
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    /** @return the images of the workspace */
    public List<ImageItem> getImages() {
        // A read-only view of the live list, so later changes show through it.
        return Collections.unmodifiableList(items);
    }

    /**
     * Static, so one project is shared by every workspace.
     */
    private static final Model project = new Model("");
    /**
     * Static and volatile: shared by every workspace, and readable from any thread.
     */
    private static volatile Model activeScene;

    /** @return the project's scans, under one root */
    public static Model getProject() {
        return project;
    }

    /** @return the scan shown in the active view, or null */
    public static Model getActiveScene() {
        return activeScene;
    }

    /** @return the element of the workspace that acts on the object, or null */
    public ScheduleNode findNode(SceneObject target) {
        for (ScheduleNode element : elements) {
            // Compared by identity, so an equal but different object is not found.
            if (element.getTarget() == target) {
                return element;
            }
        }
        return null;
    }
}
