package unnamed;

import java.util.EventListener;

/**
 * Told about the camera sequences of a {@link CheckTreeModel} (changed, added, removed, moved, restyled) and about
 * the position edited in a {@link CameraKeyframeEditor}.
 */
public interface PositionListener extends EventListener {

    /**
     * No method here has a default, so every implementation must handle all six, each taking the
     * same payload type.
     */
    void notifyChanged(EventPayload payload);

    void notifyAdded(EventPayload payload);

    void notifyRemoved(EventPayload payload);

    void notifyMoved(EventPayload payload);

    void notifyStyled(EventPayload payload);

    void onPositionChanged(EventPayload payload);
}
