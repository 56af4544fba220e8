package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of entries of the schedule (a schedule, a group of placed objects, the entries of a node).
 */
public class ItemData {

    private String name;
    private final List<Object> items = new ArrayList<>();

    public ItemData(String name) {
        // Null becomes empty, so toString and writeUTF never see null.
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * @return the entries (the list itself)
     */
    public List<Object> getItems() {
        return items;
    }

    public void add(Object item) {
        items.add(item);
    }

    /**
     * @return the number of entries
     */
    public int count() {
        return items.size();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A move of an object queued in a schedule by {@link #animate}: it turns by {@code angle} radians about
     * {@code axis} and moves by {@code offset} from {@code position}, in {@code duration} ms.
     */
    public record Motion(int mode, org.jogamp.vecmath.Tuple3f offset, double angle, org.jogamp.vecmath.Tuple3f axis,
            org.jogamp.vecmath.Tuple3f position, int duration, String name) {
    }

    /**
     * Queues a move (a {@link Motion}) as the schedule's next entry.
     *
     * @param mode     how the move is played
     * @param offset   the translation
     * @param angle    the rotation's angle, in radians
     * @param axis     the rotation's axis
     * @param position where the object starts
     * @param duration how long the move takes, in ms
     * @param name     the move's name
     */
    public void animate(int mode, org.jogamp.vecmath.Tuple3f offset, double angle, org.jogamp.vecmath.Tuple3f axis,
            org.jogamp.vecmath.Tuple3f position, int duration, String name) {
        add(new Motion(mode, offset, angle, axis, position, duration, name));
    }

    private int scheduleIndex = -1;
    private double progress;
    private List<geometry.Matrix4> samples;

    /** @return the place of the schedule in its project's list, or -1 */
    public int getScheduleIndex() {
        return scheduleIndex;
    }

    /** @return the queued moves ({@link Motion}s), in order */
    private List<Motion> motions() {
        // Only Motion entries are moves; placed objects and other entries are skipped.
        List<Motion> motions = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Motion) {
                motions.add((Motion) item);
            }
        }
        return motions;
    }

    /** @return how long the moves take together, in ms */
    public long getDurationMillis() {
        long total = 0;
        for (Motion motion : motions()) {
            // Negative durations count as zero.
            total += Math.max(0, motion.duration());
        }
        return total;
    }

    /** Forgets what was computed from the moves (the samples and the last progress). */
    public void reset() {
        samples = null;
        progress = 0;
    }

    /** @return the part (0 to 1, to three decimals) of the schedule done at the last {@link #resolveAt} */
    public double getRoundedValue() {
        // For example, 0.12345 gives 0.123.
        return Math.round(progress * 1000.0) / 1000.0;
    }

    /** The matrix of a move done to a part: turned about the axis through its start, then moved. */
    private static geometry.Matrix4 matrixOf(Motion motion, double part) {
        geometry.Matrix4 matrix = new geometry.Matrix4();
        matrix.setIdentity();
        org.jogamp.vecmath.Vector3f position = motion.position() == null ? new org.jogamp.vecmath.Vector3f()
                : new org.jogamp.vecmath.Vector3f(motion.position());
        // A turn needs an axis and a non-zero angle. A zero-length axis is skipped because
        // normalising it would give NaN.
        if (motion.axis() != null && motion.angle() != 0) {
            org.jogamp.vecmath.Vector3f axis = new org.jogamp.vecmath.Vector3f(motion.axis());
            if (axis.length() > 0) {
                axis.normalize();
                geometry.Matrix4 turn = new geometry.Matrix4();
                turn.setIdentity();
                turn.setRotation(new org.jogamp.vecmath.AxisAngle4f(axis, (float) (motion.angle() * part)));
                geometry.Matrix4 back = new geometry.Matrix4();
                back.setIdentity();
                back.setTranslation(new org.jogamp.vecmath.Vector3f(-position.x, -position.y, -position.z));
                // Builds translate(position) * turn * translate(-position), which turns about the
                // axis through the start position.
                matrix.setTranslation(position);
                matrix.mul(turn);
                matrix.mul(back);
            }
        }
        if (motion.offset() != null) {
            geometry.Matrix4 move = new geometry.Matrix4();
            move.setIdentity();
            org.jogamp.vecmath.Vector3f offset = new org.jogamp.vecmath.Vector3f(motion.offset());
            // The offset is scaled by the part, e.g. half of (2,0,0) gives (1,0,0).
            offset.scale((float) part);
            move.setTranslation(offset);
            // The move is applied after the turn.
            move.mul(matrix);
            matrix = move;
        }
        return matrix;
    }

    /**
     * @return the matrices after each move (the first moves done), computed once until {@link #reset}
     */
    public List<geometry.Matrix4> getSamples() {
        // Computed once. add() does not clear the cache, so moves added later need reset or update
        // first.
        if (samples == null) {
            samples = new ArrayList<>();
            List<Motion> motions = motions();
            for (int i = 0; i < motions.size(); i++) {
                samples.add(sampleAt(i, 1.0f));
            }
        }
        return samples;
    }

    /**
     * @param index the move
     * @param part  how much of it is done (0 to 1)
     * @return the matrix with the moves before {@code index} done and that one done to {@code part}
     */
    public geometry.Matrix4 sampleAt(int index, float part) {
        List<Motion> motions = motions();
        geometry.Matrix4 total = new geometry.Matrix4();
        total.setIdentity();
        for (int i = 0; i <= index && i < motions.size(); i++) {
            // Earlier moves are applied in full, and this one is clamped to 0..1.
            geometry.Matrix4 step = matrixOf(motions.get(i), i < index ? 1.0 : Math.max(0, Math.min(1, part)));
            // Each later step multiplies on the left, so it applies after the ones before it.
            step.mul(total);
            total = step;
        }
        return total;
    }

    /** @return the matrix with all the moves done */
    public geometry.Matrix4 getBase() {
        // With no moves the index is -1, which gives the identity.
        return sampleAt(motions().size() - 1, 1.0f);
    }

    /**
     * @param start when the schedule starts (ms)
     * @param time  the time asked (ms)
     * @param done  gets in its first place whether the schedule is over at the time (may be null or empty)
     * @return the matrix at the time (none done before the start, all after the end)
     */
    public geometry.Matrix4 resolveAt(long start, long time, boolean[] done) {
        List<Motion> motions = motions();
        long duration = getDurationMillis();
        long elapsed = Math.max(0, time - start);
        // A zero total duration counts as done; e.g. 1500 ms elapsed of 3000 gives 0.5.
        progress = duration <= 0 ? 1.0 : Math.min(1.0, elapsed / (double) duration);
        if (done != null && done.length > 0) {
            // Done as soon as the elapsed time reaches the total, the end included.
            done[0] = elapsed >= duration;
        }
        long begin = 0;
        for (int i = 0; i < motions.size(); i++) {
            long length = Math.max(0, motions.get(i).duration());
            // Zero-length moves never match and are passed over as done, so length is positive in
            // the division below.
            if (elapsed < begin + length) {
                // For example, with moves of 1000 and 2000 ms, 1500 ms elapsed gives the second
                // move at part 0.25.
                return sampleAt(i, (float) ((elapsed - begin) / (double) length));
            }
            begin += length;
        }
        // Past the end, every move is done.
        return getBase();
    }

    /** Writes the schedule: its name, its index and its moves. */
    public void writeData(java.io.DataOutputStream stream, String attributes, boolean flag, java.nio.file.Path path) {
        try {
            stream.writeUTF(name);
            stream.writeInt(scheduleIndex);
            List<Motion> motions = motions();
            // Only moves are counted and written; other entries are not saved.
            stream.writeInt(motions.size());
            for (Motion motion : motions) {
                stream.writeInt(motion.mode());
                stream.writeDouble(motion.angle());
                stream.writeInt(motion.duration());
                // A null name is written as empty.
                stream.writeUTF(motion.name() == null ? "" : motion.name());
                // Null vectors are written as zeros, so each move has a fixed layout: offset,
                // axis, position, three floats each.
                for (org.jogamp.vecmath.Tuple3f t : new org.jogamp.vecmath.Tuple3f[] { motion.offset(), motion.axis(),
                        motion.position() }) {
                    stream.writeFloat(t == null ? 0 : t.x);
                    stream.writeFloat(t == null ? 0 : t.y);
                    stream.writeFloat(t == null ? 0 : t.z);
                }
            }
        } catch (java.io.IOException exc) {
            Log.logger.debug(exc.toString());
            throw new java.io.UncheckedIOException(exc);
        }
    }

    // ---- a group of placed objects (PlacementWindow) ----

    /** @return the title of the group (its name) */
    public String getTitle() {
        return getName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    /**
     * Adds a placed object as the group's next entry.
     *
     * @param index    its number in the group
     * @param location where it is placed, relative to the entry before it
     * @param angle    the angle it turns by, in radians
     * @param axis     the name of the axis it turns about
     * @param interval the interval it takes, in ms
     * @param note     a note
     * @return the entry added
     */
    public PlacedObject addPlacedObject(int index, geometry.Vector3f location, float angle, String axis,
            long interval, String note) {
        PlacedObject placed = new PlacedObject(index, location, angle, axis, interval, note);
        add(placed);
        return placed;
    }

    /** @return the placed objects of the group, in order */
    public List<PlacedObject> getPlacedObjects() {
        List<PlacedObject> placed = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof PlacedObject) {
                placed.add((PlacedObject) item);
            }
        }
        return placed;
    }

    /** Brings the group up to date after its entries changed: what was computed from them is forgotten. */
    public void update() {
        // Only forgets the cached samples and progress.
        reset();
    }

    /** @return the text the tables show for the data (its title) */
    public String getDescription() {
        return getTitle();
    }

    /** @return the schedule as the keyframe table shows it: its name and how many moves it holds */
    public String describe() {
        return getName() + " (" + count() + ")";
    }

    /** @return how long the moves take together, in seconds */
    public float getAmount() {
        // For example, 2500 ms gives 2.5.
        return getDurationMillis() / 1000f;
    }
}
