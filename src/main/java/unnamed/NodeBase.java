package unnamed;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the schedule's timeline (Gantt) view: a labelled node with a start and a finish time, its place in the
 * view ({@link Bounds}, top line), the nodes it waits for (outputs, its dependencies) and the nodes that wait for
 * it (inputs), and the problems found when it was last checked. The group node it belongs to is its owner.
 * Subclasses draw themselves in the view and give the entries of their context menu ({@link #findEntries}).
 */
public abstract class NodeBase {

    /** The problems found on a node: a key and a message each. */
    public static class Issues {

        /**
         * LinkedHashMap keeps problems in the order first reported; a repeated key keeps its first
         * place but takes the new message.
         */
        private final Map<String, String> messages = new LinkedHashMap<>();

        /** Forgets the problems found before. */
        public void reset() {
            messages.clear();
        }

        /** Records a problem (the last message of a key stays). */
        public void report(String key, String message) {
            messages.put(key, message);
        }

        public boolean isEmpty() {
            return messages.isEmpty();
        }

        /**
         * @param separator the text put between two problems
         * @param withKeys  whether each message is preceded by its key
         * @return the problems as one text
         */
        public String formatString(String separator, boolean withKeys) {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : messages.entrySet()) {
                // The separator goes only between messages, e.g. "a" and "b" with "; " give "a;
                // b".
                if (text.length() > 0) {
                    text.append(separator);
                }
                if (withKeys) {
                    // With keys each problem reads as the key, one space, then its message.
                    text.append(entry.getKey()).append(' ');
                }
                text.append(entry.getValue());
            }
            return text.toString();
        }
    }

    /**
     * Never null: setName maps null to "", and writeCommon's writeUTF needs a non-null label.
     */
    protected String label = "";
    /** The group node this node belongs to (null for a root). */
    protected NodeBase group;
    /**
     * Null while the node has no start; written as -1.
     */
    protected Calendar startCalendar;
    /**
     * Starts at the time the node is made; readData updates this same object rather than replacing
     * it.
     */
    protected Calendar finishCalendar = Calendar.getInstance();
    /** The node's transform, its owner's followed by its own offset. */
    protected geometry.Matrix4 composedTransform = new geometry.Matrix4();
    protected geometry.Matrix4 offsetTransform;
    /** The top line of the node's row in the view. */
    protected int top;
    protected boolean visible;
    protected boolean highlighted;
    protected final Issues issues = new Issues();
    /** The nodes that wait for this one. */
    protected List<NodeBase> inputs = new ArrayList<>();
    /** The nodes this one waits for. */
    protected List<NodeBase> outputs = new ArrayList<>();

    private final Bounds bounds;
    /**
     * One object for the node's life, so a caller that changes it changes what every other caller
     * sees.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * @param owner  the group node the node belongs to (null for a root)
     * @param bounds the place of the rows in the view (shared with the owner)
     */
    protected NodeBase(NodeBase owner, Bounds bounds) {
        this.group = owner;
        this.bounds = bounds;
        // Starts as the identity: the node is untransformed until a transform is set.
        composedTransform.setIdentity();
    }

    public Bounds getBounds() {
        return bounds;
    }

    public NodeBase getOwner() {
        return group;
    }

    public String getName() {
        return label;
    }

    public void setName(String name) {
        label = name == null ? "" : name;
    }

    /** @return the node's matrix: its owner's transform followed by its own */
    public geometry.Matrix4 getMatrix() {
        return composedTransform;
    }

    /** @return the project the node is in: its owner's (null when it has no owner) */
    public ProjectDocument getProject() {
        // Climbs the owner chain; a root returns null here.
        return group == null ? null : group.getProject();
    }

    /** @return the state of the node (0: normal, it is checked against its project) */
    public int getState() {
        return 0;
    }

    /** @return the calendar the node's start is computed in (the same object each time) */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * @return when the node can start: the latest finish of the nodes it waits for, or the project's start when it
     *         waits for none
     */
    public Calendar getBaseCalendar() {
        Calendar base = null;
        // Outputs with a null finish are skipped; of equal finishes the first one found stays.
        for (NodeBase output : outputs) {
            Calendar finish = output.getFinishCalendar();
            if (finish != null && (base == null || finish.after(base))) {
                base = finish;
            }
        }
        if (base == null && getProject() != null) {
            base = getProject().getStartCalendar();
        }
        // A fresh copy, so callers may change it without moving an output's finish or the
        // project's start. With no outputs and no project it is the epoch (0 ms).
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(base == null ? 0 : base.getTimeInMillis());
        return result;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public void setStartCalendar(Calendar calendar) {
        startCalendar = calendar;
    }

    public Calendar getFinishCalendar() {
        return finishCalendar;
    }

    public void setEndCalendar(Calendar calendar) {
    }

    public void setLabelCalendar(Calendar calendar) {
    }

    /**
     * @return when the node and the nodes waiting for it are all done: the latest of its own finish and its inputs'
     *         (a new calendar)
     */
    public Calendar computeEnd() {
        // Starts at the node's own finish, or 0 ms when it has none; a new Calendar, so changing
        // it leaves the node's finish alone.
        Calendar end = Calendar.getInstance();
        Calendar finish = getFinishCalendar();
        end.setTimeInMillis(finish == null ? 0 : finish.getTimeInMillis());
        for (NodeBase input : inputs) {
            Calendar other = input.getFinishCalendar();
            if (other != null && other.after(end)) {
                end.setTimeInMillis(other.getTimeInMillis());
            }
        }
        return end;
    }

    /**
     * Puts the node on a row of the view.
     *
     * @return whether the row changed
     */
    public boolean setLevel(int index) {
        // Compared before assigning, so the caller learns whether the row moved.
        boolean changed = top != index;
        top = index;
        return changed;
    }

    /** @return whether a problem was found when the node was last checked */
    public boolean isConflicting() {
        return !issues.isEmpty();
    }

    /** @return the problems found when the node was last checked */
    public Issues getAnnotation() {
        return issues;
    }

    public List<NodeBase> getInputs() {
        return inputs;
    }

    public List<NodeBase> getOutputs() {
        return outputs;
    }

    /** Makes the node wait for another. */
    public void addOutput(NodeBase node) {
        // A node already listed is not added again, so each dependency counts once in
        // getBaseCalendar.
        if (!outputs.contains(node)) {
            outputs.add(node);
        }
    }

    public void removeOutput(NodeBase node) {
        outputs.remove(node);
    }

    /** Records that a node waits for this one. */
    public void attachTo(NodeBase node) {
        // Only this node's inputs change; the other node's outputs are left as they are, so the
        // caller keeps both sides in step.
        if (!inputs.contains(node)) {
            inputs.add(node);
        }
    }

    /** Forgets that a node waits for this one. */
    public void detachFrom(NodeBase node) {
        inputs.remove(node);
    }

    /** @return the name of the kind of node, for the descriptions */
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    /** @return the name of the category of the node: its type's */
    public String getCategoryName() {
        return getTypeName();
    }

    /** @return a description of the node for the details and the log */
    public String describe() {
        return getTypeName() + " " + label;
    }

    /**
     * Draws the label column of the node and tells whether the mouse is on it.
     *
     * @param doDraw    whether to draw (false: only the mouse test)
     * @param drawPoint the mouse, in the view
     * @return whether the mouse is on the node's label
     */
    public boolean drawLabel(boolean doDraw, geometry.Point2 drawPoint, Graphics2D graphics, Calendar calendar, Renderer zoom,
            SpanCollector pick, int span) {
        return false;
    }

    /**
     * Draws the bar of the node on the time axis and tells whether the mouse is on it.
     */
    public boolean drawBar(boolean doDraw, geometry.Point2 drawPoint, Graphics2D graphics, Calendar calendar, Renderer zoom,
            SpanCollector pick, int width) {
        return false;
    }

    /**
     * @param context the context menu's context
     * @return the entries of the node's context menu, or null when it has none
     */
    public List<MenuEntry> findEntries(Context2 context) {
        return null;
    }

    /**
     * Writes the header line of the node in a text export.
     *
     * @return whether it was written
     */
    public boolean writeHeader(DataOutputStream stream) {
        return false;
    }

    /**
     * Writes the common part of the node (name, row, start and finish).
     */
    public void write(DataOutputStream stream, String index, boolean flag, Path path) throws IOException {
        writeCommon(stream);
    }

    /**
     * Writes the common part of the node in the data format; an I/O error is thrown as an
     * {@link UncheckedIOException}, other errors are logged.
     */
    public void writeData(DataOutputStream stream, String attributes, boolean flag, Path path) {
        // An I/O error leaves as an unchecked exception; a runtime error is logged and the method
        // returns normally.
        try {
            writeCommon(stream);
        } catch (IOException exc) {
            throw new UncheckedIOException(exc);
        } catch (RuntimeException exc) {
            Log.logger.debug(exc.toString());
        }
    }

    private void writeCommon(DataOutputStream stream) throws IOException {
        // Order is label, row, start, finish; readData reads them back in this same order. A
        // missing time is written as -1.
        stream.writeUTF(label);
        stream.writeInt(top);
        stream.writeLong(startCalendar == null ? -1 : startCalendar.getTimeInMillis());
        Calendar finish = getFinishCalendar();
        stream.writeLong(finish == null ? -1 : finish.getTimeInMillis());
    }

    /**
     * Reads the common part that {@link #writeData} wrote; errors are logged.
     */
    public void readData(DataInputStream stream, String flags) {
        // A null stream reads nothing and leaves every field as it was.
        if (stream == null) {
            return;
        }
        try {
            label = stream.readUTF();
            top = stream.readInt();
            long start = stream.readLong();
            long finish = stream.readLong();
            // A negative value is the -1 written for a missing time; the field then keeps its
            // current value.
            if (start >= 0) {
                startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(start);
            }
            if (finish >= 0) {
                // Updated in place, so anyone holding the finish object sees the time read.
                finishCalendar.setTimeInMillis(finish);
            }
        } catch (IOException | RuntimeException exc) {
            Log.logger.debug(exc.toString());
        }
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * A flag the loops of the tree models read ({@link CheckTreeModel}): null in the running program, which makes
     * them test their bounds before taking an element.
     *
     * @return null
     */
    public static String[] getTable() {
        return null;
    }

    /** Obfuscation leftover: the flags of the schedule commands, null on the normal path. */
    public static String[] getFlags() {
        return null;
    }

    /** @return the y of the node's row in the view, in pixels (below the view's top margin) */
    public int getY() {
        // Rows are HEIGHT pixels apart below the margin: if topMargin were 20 and HEIGHT 16, row 3
        // would be at 20 + 3 * 16 = 68.
        return ProjectDocument.topMargin + top * ProjectDocument.HEIGHT;
    }

    /** @return the time from the node's start to its finish, in ms (0 while it has no start) */
    public long getDuration() {
        Calendar start = getStartCalendar();
        Calendar finish = getFinishCalendar();
        // Negative when the finish lies before the start.
        return start == null || finish == null ? 0L : finish.getTimeInMillis() - start.getTimeInMillis();
    }
}
