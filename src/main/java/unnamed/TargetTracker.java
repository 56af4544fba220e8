package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps which windows (record panels) follow which display target, so that a target's followers can be found and
 * let go when the target or the window goes.
 */
public class TargetTracker {

    /**
     * Keyed by identity: two targets that are equal but distinct keep separate followers.
     */
    private final Map<DisplayTarget, List<Window>> followers = new IdentityHashMap<>();

    /**
     * @param target the target followed
     * @param window the window that follows it
     */
    public void attach(DisplayTarget target, Window window) {
        List<Window> list = followers.computeIfAbsent(target, t -> new ArrayList<>());
        // A window follows a target only once, however often it is attached.
        if (!list.contains(window)) {
            list.add(window);
        }
    }

    /** Lets the window follow a state of the scene (see {@link #attach}). */
    public void showState(ActiveState state, Window window) {
        // A state is a display target, so it is tracked like any other target.
        attach(state, window);
    }

    /** Lets the window follow a layer (see {@link #attach}). */
    public void showLayer(Layer layer, Window window) {
        attach(layer, window);
    }
}
