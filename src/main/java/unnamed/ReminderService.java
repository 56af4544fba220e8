package unnamed;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

/**
 * The stats tracker of the session window ({@link MainWindow4}): at each tick of its timer it reads its figures from
 * the workspace's snapshots ({@link #configure}) under their labels, and shows the views attached to it again.
 */
public class ReminderService {

    private final Map<?, ?> labels;
    private final List<Object> views = new CopyOnWriteArrayList<>();
    private final Timer timer;
    private PropertyMap[] snapshots = new PropertyMap[0];
    private final Map<String, Object> stats = new LinkedHashMap<>();

    /**
     * @param interval the time between two ticks, in milliseconds
     * @param labels the label of each figure, by the figure's key
     * @param toolTips the explanation of each figure, by the key of its label
     */
    public ReminderService(long interval, Map<?, ?> labels, Map<?, ?> toolTips) {
        this.labels = labels;
        // A Swing timer takes an int delay, so the interval is clamped to 1 through
        // Integer.MAX_VALUE ms: 0 becomes 1 and 3,000,000,000 becomes 2,147,483,647.
        timer = new Timer((int) Math.max(1, Math.min(interval, Integer.MAX_VALUE)), e -> tick());
    }

    /**
     * Sets where the figures are read from and starts tracking.
     *
     * @param snapshots the sets of figures, the first holding a key wins
     */
    public void configure(PropertyMap... snapshots) {
        // Cloned so a caller's later change to its array doesn't change the sources; the first
        // tick runs at once, before the first timer delay.
        this.snapshots = snapshots.clone();
        tick();
        timer.start();
    }

    /** @param view a view shown again at each tick (a component is repainted) */
    public void attach(Object view) {
        // A view already attached is not added twice.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** Reads the figures and shows the views again. */
    private void tick() {
        Map<String, Object> read = new LinkedHashMap<>();
        for (Map.Entry<?, ?> label : labels.entrySet()) {
            Object value = null;
            for (PropertyMap snapshot : snapshots) {
                // The first snapshot holding the key wins, even when its value is null; a key
                // found in none reads as null.
                if (snapshot != null && snapshot.containsKey(label.getKey())) {
                    value = snapshot.get(label.getKey());
                    break;
                }
            }
            // Figures are stored by label text; when two keys share a label, the later key's value
            // replaces the earlier one.
            read.put(String.valueOf(label.getValue()), value);
        }
        // The new figures replace the old under the lock in one step, so getStats never sees a
        // half-filled map.
        synchronized (stats) {
            stats.clear();
            stats.putAll(read);
        }
        for (Object view : views) {
            // Only components are repainted; other views are skipped at the tick.
            if (view instanceof Component) {
                ((Component) view).repaint();
            }
        }
    }

    /** @return the figures of the last tick, by label */
    public Map<String, Object> getStats() {
        synchronized (stats) {
            // Returns a copy, so callers can iterate over it while the next tick replaces the
            // figures.
            return new LinkedHashMap<>(stats);
        }
    }

    /** Stops tracking. */
    public void stop() {
        timer.stop();
    }

    // ---- the camera sequence the tracker plays over an interval (keyframe editor) ----

    private IntervalFrame intervalFrame;
    private volatile CameraSequence selected;
    private volatile CameraSequence loaded;
    private volatile long start;
    private volatile long end;
    private volatile long step = 1;

    /** @return the window that plays the loaded sequence (made on first use) */
    public synchronized IntervalFrame getIntervalFrame() {
        // Made on first use; the method is synchronized so two threads don't make two frames.
        if (intervalFrame == null) {
            intervalFrame = new IntervalFrame();
        }
        return intervalFrame;
    }

    /** @param sequence the sequence selected in the tracker, or null */
    public void select(CameraSequence sequence) {
        selected = sequence;
    }

    /**
     * Loads a sequence to play over an interval.
     *
     * @param activate whether it plays at once
     */
    public void load(CameraSequence sequence, boolean activate, long start, long end, long step) {
        loaded = sequence;
        if (sequence != null) {
            // The play state is set before the interval, so update shows the sequence already in
            // that state.
            sequence.setActive(activate);
        }
        update(start, end, step);
    }

    /** Sets the interval the loaded sequence plays over. */
    public void update(long start, long end, long step) {
        this.start = start;
        this.end = end;
        // A step below 1 is taken as 1, so a step of 0 or -5 plays in steps of 1.
        this.step = Math.max(1, step);
        // Until the frame is made, the interval is only stored.
        if (intervalFrame != null) {
            intervalFrame.show(loaded, this.start, this.end, this.step);
        }
    }

    /** Reads the figures again and shows the views again. */
    public void refresh() {
        tick();
    }

    /** Unloads a sequence (when it is the one loaded or selected). */
    public void release(CameraSequence sequence) {
        if (sequence == null) {
            return;
        }
        // Only the loaded sequence is stopped; a sequence that is only selected is just cleared.
        if (loaded == sequence) {
            sequence.setActive(false);
            loaded = null;
        }
        if (selected == sequence) {
            selected = null;
        }
    }

    /** @return whether a sequence is loaded and playing */
    public boolean isActive() {
        // Read once into a local so a concurrent release can't set it to null between the two
        // checks.
        CameraSequence sequence = loaded;
        return sequence != null && sequence.isActive();
    }

    /**
     * Loads an entry over the shown interval, played or not, as the schedule commands do.
     *
     * @return the message to show the user, or "" when there is none
     */
    public String applyState(CameraSequence sequence, boolean activate, long start, long end, long step) {
        load(sequence, activate, start, end, step);
        return "";
    }
}
