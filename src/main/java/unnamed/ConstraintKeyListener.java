package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseWheelEvent;

/**
 * Listens to the mouse while an item's radius is edited under constraints: the wheel moves the radius a step.
 */
public class ConstraintKeyListener implements AWTEventListener {

    private final SphereItem item;

    public ConstraintKeyListener(SphereItem item, Environment env) {
        this.item = item;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        if (event instanceof MouseWheelEvent) {
            double r = item.getRadius(false);
            double step = ResourceLoader.scaleFor(r) / 10.0;
            // Turning the wheel toward the user (positive rotation) shrinks the radius, one tenth
            // of scaleFor(r) per notch. The radius never goes below one step.
            item.setRadius(Math.max(step, r - ((MouseWheelEvent) event).getWheelRotation() * step), true);
        }
    }
}
