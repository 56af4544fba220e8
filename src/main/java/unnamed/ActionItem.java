package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of the schedule: a node that can be executed on the workspace, enabled or not, and applying to targets.
 */
public class ActionItem extends NodeData implements Item2 {

    private final Runnable action;
    private final List<Object> targets = new ArrayList<>();
    private boolean enabled = true;
    private int runs;

    public ActionItem(String name, Runnable action) {
        super(name);
        this.action = action;
    }

    @Override
    public boolean isExecutable() {
        // The action is always executable; whether it actually runs depends on enabled (see
        // execute).
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** @return what the action applies to (the list itself) */
    public List<Object> getTargets() {
        return targets;
    }

    /**
     * Runs the action, when enabled.
     *
     * @return whether it ran
     */
    public boolean execute() {
        // A disabled action is not counted and its runnable is not called.
        if (!enabled) {
            return false;
        }
        runs++;
        // A null runnable still counts as a run and returns true.
        if (action != null) {
            action.run();
        }
        return true;
    }

    // As a segment of the schedule: when the action runs, the events it is linked to, and whether it meets
    // another action in an Interval.
    private java.util.Calendar start;
    private java.util.Calendar end;
    private final List<LinkItem> links = new ArrayList<>();

    /** @return the name the schedule shows for the action */
    public String getDisplayName() {
        return getName();
    }

    public java.util.Calendar getStart() {
        return start;
    }

    public java.util.Calendar getEnd() {
        return end;
    }

    /** @return the links of the action to events (the list itself) */
    public List<LinkItem> getLinks() {
        return links;
    }

    public void setInInterval(boolean inInterval) {
    }

    /**
     * Draws (when asked) the part of an interval on the action's row of a schedule view.
     *
     * @param draw     whether to draw it (else it is only tested)
     * @param point    the point tested (the mouse), or null
     * @param g        where to draw
     * @param interval the interval
     * @param pass     what the pass gathers (the selected intervals are drawn highlighted)
     * @param origin   the view's first time
     * @param scale    the view's scale
     * @param width    the view's width
     * @param from     where the interval starts
     * @param to       where it ends
     * @return true when the point lies on the interval's bar
     */
    public boolean paintInterval(boolean draw, geometry.Point2 point, java.awt.Graphics2D g, Interval interval,
            ScheduleItem pass, java.util.Calendar origin, Renderer scale, int width, java.util.Calendar from, java.util.Calendar to) {
        // Null selected intervals mean no interval is drawn highlighted.
        boolean active = pass.selectedIntervals != null && pass.selectedIntervals.contains(interval);
        return scale.highlight(draw, point, g, this, origin, width, from, to, active);
    }

    /** Makes the action run with a camera sequence: the sequence becomes one of its targets. */
    @Override
    public void attach(CameraSequence sequence) {
        // Attaching twice leaves a single entry.
        if (!getTargets().contains(sequence)) {
            getTargets().add(sequence);
        }
    }

    /** Stops the action running with a camera sequence: it leaves the targets and the sequence's actions. */
    @Override
    public void detach(CameraSequence sequence) {
        // sequence must not be null: it is called after the targets are updated.
        getTargets().remove(sequence);
        sequence.removeItem(this);
    }

    /** @param link a link added to the action's links (once) */
    public void addLink(LinkItem link) {
        // contains uses equals, so an equal link counts as already present.
        if (!links.contains(link)) {
            links.add(link);
        }
    }

    /** @param link a link taken out of the action's links */
    public void removeLink(LinkItem link) {
        links.remove(link);
    }

    /** @return a tree node holding the action (finished when a root) */
    public TreeNode toTreeNode(boolean isRoot) {
        TreeNode node = new TreeNode(this);
        // Non-root nodes are returned unfinished.
        if (isRoot) {
            node.finish();
        }
        return node;
    }
}
