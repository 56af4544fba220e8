package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the constraint editing of an item's radius: the centre and radius it started from, the step the radius
 * moves by, and the listeners told of it while it is active.
 */
public class ResourceLoader {

    /** Whether the constraint editing traces what it does. */
    public static boolean debug = false;

    private final List<ConstraintListener> listeners = new ArrayList<>();
    private double scale = 1.0;
    private boolean active;

    /** @return the scale a radius is shown at: the power of ten at or below it */
    public static double scaleFor(double radius) {
        if (radius <= 0.0) {
            return 1.0;
        }
        // e.g. 350 gives 100 and 0.04 gives 0.01; a zero or negative radius gives 1.
        return Math.pow(10.0, Math.floor(Math.log10(radius)));
    }

    public void register(ConstraintListener listener) {
        // A listener registered twice is still told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Starts (or, with {@code forceReset}, restarts) editing a radius about {@code center}; the frame states of
     * the views are kept in {@code saved} to be restored after.
     */
    public void load(geometry.Point3 center, double radius, double scale, double step, PackageBase base,
            Environment env, boolean[] flags, Map<FrameStats, FrameStats> saved, boolean forceReset) {
        // While active, a second load is ignored unless forceReset is set.
        if (active && !forceReset) {
            return;
        }
        this.scale = scale;
        active = true;
        for (ConstraintListener l : listeners) {
            l.setValue(radius);
        }
    }

    public boolean isActive() {
        return active;
    }

    /** @return the fraction of a turn that {@code value} stands at within its scale (0 to 1) */
    public double mapValue(double value) {
        double turn = scale * 10.0;
        // One turn spans ten scale steps. With scale 10, 135 gives 0.35, and a negative value
        // wraps into 0..1, e.g. -25 gives 0.75.
        double f = (value % turn) / turn;
        return f < 0 ? f + 1.0 : f;
    }

    public void dispose() {
        active = false;
        // Listeners are dropped, so they must register again after dispose.
        listeners.clear();
    }
}
