package unnamed;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The tab of a {@link ToolView}: a toggle of the toolbar that shows the view in the panel when chosen.
 */
public class ViewTab extends JToggleButton {

    private static final long serialVersionUID = 1L;

    private final ToolView view;
    private final JPanel panel;

    /**
     * @param view the view
     * @param panel where the view is shown
     */
    public ViewTab(ToolView view, JPanel panel) {
        super(view.getTitle());
        this.view = view;
        this.panel = panel;
        // Not focusable, so clicking a tab leaves the keyboard focus where it was.
        setFocusable(false);
    }

    public ToolView getView() {
        return view;
    }

    /** Shows the view in the panel, in place of what it showed. */
    public void showView() {
        // Removing everything first means the panel holds only this one view. Swing does not lay
        // out again after add or remove on its own, so revalidate and repaint follow.
        panel.removeAll();
        panel.add(view.getComponent());
        panel.revalidate();
        panel.repaint();
    }
}
