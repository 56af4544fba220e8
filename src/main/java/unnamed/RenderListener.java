package unnamed;

/** Told by a {@link Canvas} at each step of drawing a frame ({@link IdCounter#POST_RENDER}). */
@FunctionalInterface
public interface RenderListener {

    /** @return whether the listener is done and may be removed */
    boolean onRender(int phase);
}
