package unnamed;

import geometry.Vector3;

/**
 * A highlight shown in the 3D views at a place of the scene. {@link #marker} is the one the views draw with the
 * camera of another view.
 */
public class Highlight {

    /** the highlight marker drawn by the views */
    public static final Highlight marker = new Highlight();

    private final Vector3 position = new Vector3();
    private boolean active;

    /**
     * @return the place of the highlight (a copy)
     */
    public synchronized Vector3 getPosition() {
        return new Vector3(position);
    }

    /**
     * Shows the highlight at a place.
     *
     * @param x the place
     * @param y the place
     * @param z the place
     */
    public synchronized void show(double x, double y, double z) {
        position.set(x, y, z);
        active = true;
    }

    /** Hides the highlight. */
    public synchronized void hide() {
        active = false;
    }

    /**
     * @return true while the highlight is shown
     */
    public synchronized boolean isActive() {
        return active;
    }
}
