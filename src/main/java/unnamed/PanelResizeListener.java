package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * Lays a panel out again when it is resized or shown, so the components it sizes itself (sliders with their
 * labels) follow its new size.
 */
public class PanelResizeListener extends ComponentAdapter {

    private final JComponent panel;

    /**
     * @param panel the panel laid out again
     */
    public PanelResizeListener(JComponent panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        relayout();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        relayout();
    }

    private void relayout() {
        // revalidate only queues a new layout and doesn't redraw, so repaint is called as well.
        panel.revalidate();
        panel.repaint();
    }
}
