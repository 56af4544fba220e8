package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/**
 * A link of a task ({@link Selection}) to a parent task during a time range: the child moves with its parent,
 * possibly turned about an axis (twisted) or with fixed start and end matrices (overridden).
 */
public class Record {

    /** The parent task. */
    public Selection source;
    /**
     * Never null: the constructor turns a null name into "", and the name is the link's key.
     */
    private String name = "";
    private long start;
    private long end;
    private boolean twisted;
    private boolean reversed;
    private boolean overridden;
    private double rotation;
    private final geometry.Point32 axisOrigin = new geometry.Point32();
    /**
     * The axis defaults to the z direction, from the origin to (0, 0, 1).
     */
    private final geometry.Point32 axisTarget = new geometry.Point32(0, 0, 1);
    private geometry.Matrix4 overrideStart;
    private geometry.Matrix4 overrideEnd;

    public Record() {
    }

    public Record(String name, Selection source, long start, long end) {
        this.name = name == null ? "" : name;
        this.source = source;
        this.start = start;
        this.end = end;
    }

    public String getName() {
        return name;
    }

    /** @return whether the link holds at the time (ends included) */
    public boolean isActiveAt(long time) {
        // Both ends count: a link from 100 to 200 holds at 100 and at 200.
        return time >= start && time <= end;
    }

    public boolean isTwisted() {
        return twisted;
    }

    public geometry.Point32 getAxisOrigin() {
        return axisOrigin;
    }

    public geometry.Point32 getAxisTarget() {
        return axisTarget;
    }

    public double getRotation() {
        return rotation;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isOverridden() {
        return overridden;
    }

    public geometry.Matrix4 getOverrideStart() {
        return overrideStart;
    }

    public geometry.Matrix4 getOverrideEnd() {
        return overrideEnd;
    }

    public void write(DataOutputStream stream, String index, boolean flag, Path path) throws IOException {
        try {
            writeData(stream, index, flag, path);
        } catch (UncheckedIOException exc) {
            // Unwraps the IOException writeData wrapped, so callers of write get the checked
            // exception.
            throw exc.getCause();
        }
    }

    /**
     * Writes name, parent name ("" without a parent), start, end, twisted, reversed and rotation
     * in that order; readData reads the same order, so change both together. The axis, override
     * matrices and overridden flag are not written.
     */
    public void writeData(DataOutputStream stream, String attributes, boolean flag, Path path) {
        try {
            stream.writeUTF(name);
            stream.writeUTF(source == null ? "" : source.getName());
            stream.writeLong(start);
            stream.writeLong(end);
            stream.writeBoolean(twisted);
            stream.writeBoolean(reversed);
            stream.writeDouble(rotation);
        } catch (IOException exc) {
            // Logged at debug level only, then rethrown unchecked for write to unwrap.
            Log.logger.debug(exc.toString());
            throw new UncheckedIOException(exc);
        }
    }

    /** Reads what {@link #writeData} wrote (the parent is found by name later by the owner). */
    public void readData(DataInputStream stream, String flags) {
        try {
            name = stream.readUTF();
            // The parent's name is read only to step past it, so the fields after it line up.
            stream.readUTF();
            start = stream.readLong();
            end = stream.readLong();
            twisted = stream.readBoolean();
            reversed = stream.readBoolean();
            rotation = stream.readDouble();
        } catch (IOException exc) {
            // A failed read only logs: fields read before the failure keep their new values, the
            // rest their old ones.
            Log.logger.debug(exc.toString());
        }
    }

    /** @return the key of the link in its node's record table (its name) */
    public String getKey() {
        return name;
    }

    /** @return the object of the scene the parent task works on, as the record table describes the link, or "" */
    public String getDescription() {
        return source == null ? "" : source.getTargetName();
    }

    /** @return the parent task, or null */
    public Selection getOwner() {
        return source;
    }

    /** @return the time the link lasts, in ms */
    public long getAmount() {
        // A link from 1000 to 4000 lasts 3000 ms.
        return end - start;
    }

    /** @return when the link starts, in ms */
    public long getStart() {
        return start;
    }

    /** @return when the link ends, in ms */
    public long getEnd() {
        return end;
    }
}
