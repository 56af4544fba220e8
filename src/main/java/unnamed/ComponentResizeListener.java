package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays a window out again when it (or a part of it) is resized. */
public class ComponentResizeListener extends ComponentAdapter {

    private final Component target;

    public ComponentResizeListener(Component target) {
        this.target = target;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // revalidate only queues a later layout; doLayout lays the target out at once, during the
        // resize.
        target.revalidate();
        target.doLayout();
    }
}
