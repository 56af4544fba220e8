package unnamed;

import geometry.Vector3;

/**
 * A highlight shown in the 3D views at a place of the scene. {@link #marker} is the one the views draw with the
 * camera of another view.
 */
public class Highlight {

    /** the highlight marker drawn by the views */
    public static final Highlight marker = new Highlight();

    /**
     * Both fields are guarded by the instance lock.
     */
    private final Vector3 position = new Vector3();
    private boolean active;

    /**
     * @return the place of the highlight (a copy)
     */
    public synchronized Vector3 getPosition() {
        // A copy is returned, so callers cannot move the shared marker through it.
        return new Vector3(position);
    }

    /**
     * @return true while the highlight is shown
     */
    public synchronized boolean isActive() {
        return active;
    }
}
