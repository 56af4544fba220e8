package unnamed;

import geometry.Ray3;

import java.util.List;

/**
 * A change of the scene's groups or placements, sent to the {@link EventListener2}s: what changed, where
 * (the node of the scene), at which phase of the change, the placement it ends at, and the groups it added and
 * removed.
 */
public class ChangeEvent2 {

    /** The phase of a change that goes on for a while (a drag). */
    public enum Phase {
        /** The change begins. */
        START,
        /** The change goes on. */
        UPDATE,
        /** The change is over. */
        END
    }

    private final EventType2 type;
    private final ClassLoaderRef source;
    private final Phase phase;
    private final Ray3 ray;
    private final List<DisplayTarget> added;
    private final List<DisplayTarget> removed;

    /**
     * A change with nothing more to tell than its type.
     *
     * @param type what changed
     * @param adjusting whether the change goes on (more events follow)
     */
    public ChangeEvent2(EventType2 type, boolean adjusting) {
        // No source, placement or groups. Adjusting gives UPDATE and otherwise END, so an event
        // built here is never START.
        this(type, null, adjusting ? Phase.UPDATE : Phase.END, null, null, null);
    }

    /**
     * @param type what changed
     * @param source the node of the scene that changed, or null
     * @param phase the phase of the change
     * @param ray the placement the change ends at, or null
     * @param added the groups added, or null
     * @param removed the groups removed, or null
     */
    public ChangeEvent2(EventType2 type, ClassLoaderRef source, Phase phase, Ray3 ray, List<DisplayTarget> added,
            List<DisplayTarget> removed) {
        this.type = type;
        this.source = source;
        // A null phase is taken as END, so getPhase never returns null.
        this.phase = phase == null ? Phase.END : phase;
        this.ray = ray;
        this.added = added;
        this.removed = removed;
    }

    public EventType2 getType() {
        return type;
    }

    /** @return the node of the scene that changed, or null */
    public ClassLoaderRef getSource() {
        return source;
    }

    public Phase getPhase() {
        return phase;
    }

    /** @return whether the event tells the placement the change ends at */
    public boolean hasRay() {
        return ray != null;
    }

    /** @return the placement the change ends at, or null */
    public Ray3 getRay() {
        return ray;
    }

    /** @return the groups added, or null */
    public List<DisplayTarget> getAdded() {
        return added;
    }

    /** @return the groups removed, or null */
    public List<DisplayTarget> getRemoved() {
        return removed;
    }

    /** @return this change, told of {@code source} */
    public ChangeEvent2 withContext(ClassLoaderRef source) {
        // A new event; this one is left unchanged. The group lists are passed on as they are, not
        // copied.
        return new ChangeEvent2(type, source, phase, ray, added, removed);
    }

    /** @return this change, adding {@code layers} */
    public ChangeEvent2 withLayers(List<Layer> layers) {
        // The layers are copied into a new list that replaces the added groups; the removed ones
        // are kept. A null list throws.
        return new ChangeEvent2(type, source, phase, ray, new java.util.ArrayList<>(layers), removed);
    }
}
