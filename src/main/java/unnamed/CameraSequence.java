package unnamed;

/**
 * A camera sequence of the schedule: a named run of camera positions that can be active (played) and is run from
 * its start after a reset.
 */
public class CameraSequence implements SelectableEntry {

    private String name;
    private boolean active;
    private int position;

    public CameraSequence(String name) {
        // A null name is kept as "", so getName, describe and toString never give null.
        this.name = name == null ? "" : name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Puts the sequence back to its start.
     *
     * @param origin where it restarts from (null: its first step)
     * @param notify whether the views are told
     */
    public void reset(Object origin, boolean notify) {
        // Only the position goes back to 0; origin is not read.
        position = 0;
        // Views are told only when a context exists, so a reset also works without one.
        if (notify && AppContext7.getInstance() != null) {
            AppContext7.getInstance().refresh(this);
        }
    }

    /** @return a copy of the sequence, not active */
    public CameraSequence copy() {
        // Only name and position are carried over; the nodes, actions, calendar, origin and mode
        // are not, and active stays false.
        CameraSequence copy = new CameraSequence(name);
        copy.position = position;
        return copy;
    }

    @Override
    public String describe() {
        return name + (active ? " *" : "") + " @" + position;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Copy-on-write: the nodes can be iterated while they change without an exception; each change
     * copies the list.
     */
    private final java.util.List<NodeBase> nodes = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @return the nodes of the sequence, one a camera position, in playing order (the sequence's own list) */
    public java.util.List<NodeBase> getNodes() {
        return nodes;
    }

    // When the sequence starts.
    private final java.util.Calendar calendar = java.util.Calendar.getInstance();

    /** @return when the sequence starts (a live calendar) */
    public java.util.Calendar getCalendar() {
        return calendar;
    }

    // ---- the camera sequence's origin, mode and actions (keyframe editor, action tree dialog) ----

    private geometry.Account transform;
    private ModeType mode = ModeType.Camera_Fixe;
    private final java.util.List<Item2> items = new java.util.ArrayList<>();

    /**
     * @param start        when the sequence starts (copied), or null: now
     * @param name         its name
     * @param description  its description
     * @param offsetMillis how long after the start it begins to play, in ms
     * @param transform    its origin
     */
    public CameraSequence(java.util.Calendar start, String name, String description, long offsetMillis,
            geometry.Account transform) {
        this(name);
        if (start != null) {
            // Only the start's time is copied, so later changes to the caller's calendar leave
            // this one alone; description and offsetMillis are not kept.
            calendar.setTimeInMillis(start.getTimeInMillis());
        }
        this.transform = transform;
    }

    /** @return the origin of the sequence (the keyframes are placed from it), or null */
    public geometry.Account getTransform() {
        return transform;
    }

    public void setTransform(geometry.Account transform) {
        this.transform = transform;
    }

    /** @return whether the camera stays at the origin or plays the keyframes */
    public ModeType getModeType() {
        return mode;
    }

    public void setMode(ModeType mode) {
        // A null mode falls back to Camera_Fixe.
        this.mode = mode == null ? ModeType.Camera_Fixe : mode;
    }

    /** Puts the given keyframes in place of the sequence's nodes, in their order. */
    public void replaceNodes(java.util.List<? extends NodeBase> keyframes) {
        // Cleared, then filled: a reader in between sees no nodes. Duplicates in keyframes are
        // kept, unlike with add.
        nodes.clear();
        nodes.addAll(keyframes);
    }

    /** Adds an action to the sequence (once). */
    public void addItem(Item2 item) {
        // Checked by equals, so an equal action is not added a second time.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public boolean removeItem(Item2 item) {
        return items.remove(item);
    }

    /** Keeps only the actions that still list the sequence among their targets, and goes back to the start. */
    public void rebuild() {
        // Actions that no longer target this sequence are dropped, and playing restarts at the
        // first node.
        items.removeIf(item -> !item.getTargets().contains(this));
        position = 0;
    }

    /** @return the origin of the sequence as a placement matrix, or null when it has none */
    public geometry.Matrix4 getOriginMatrix() {
        return transform == null ? null : new geometry.Matrix4(transform);
    }

    /**
     * @param name the label of a keyframe (its number in the editor's table)
     * @return the keyframe of the sequence with that label, or null
     */
    public ScheduleNode findItemByName(String name) {
        for (NodeBase node : nodes) {
            // Labels are compared with equals; the first matching keyframe wins.
            if (node instanceof ScheduleNode keyframe && keyframe.getTitle().equals(name)) {
                return keyframe;
            }
        }
        return null;
    }

    /** Takes the keyframe out of the sequence. */
    public boolean removeItem(ScheduleNode keyframe) {
        return nodes.remove(keyframe);
    }

    /** Adds a node at the end of the sequence (once). */
    public void add(NodeBase node) {
        // Checked by equals, so an equal node is not added a second time.
        if (!nodes.contains(node)) {
            nodes.add(node);
        }
    }
}
