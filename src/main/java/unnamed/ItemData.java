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

    public boolean remove(Object item) {
        return items.remove(item);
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
}
