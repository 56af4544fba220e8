package unnamed;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JFrame;

/**
 * The orientation view of an item window ({@link MainWindow3}): a 3D view of the selected item of the window's
 * project. It is the window's {@link ConfigStore} too: the info panel of the window shows the selected item in the
 * view's mode and is rebuilt when the view's settings are applied (a selection included).
 */
public class Orientation extends ConfigStore implements KeyHandler {

    private static final long serialVersionUID = 1L;

    private final NavigableView3D view;
    private Body selectedBody;

    /**
     * @param window the window the view stands in
     * @param project the project shown
     * @param multiViewStyle whether the view is one of several shown together
     */
    public Orientation(JFrame window, AppContext project, boolean multiViewStyle) {
        super(new BorderLayout());
        // The view has no main window; the cast picks the constructor that takes a MainWindow.
        this.view = new NavigableView3D((MainWindow) null, ViewConfig.AUTOMATIC, multiViewStyle, "");
        add(view, BorderLayout.CENTER);
    }

    /** @return the 3D view that draws the selected item */
    public NavigableView3D getView3D() {
        return view;
    }

    /** @return the item selected in the view, or null */
    public Body getSelectedBody() {
        return selectedBody;
    }

    /**
     * Draws the selection again.
     *
     * @param allowExpensive whether a full rebuild of the scene may run
     * @param requireConfirmation whether the user is asked before an expensive rebuild
     */
    public void refreshSelection(boolean allowExpensive, boolean requireConfirmation) {
        // A full rebuild of the representations runs only when the caller allows the cost.
        if (allowExpensive) {
            view.refreshRepresentations();
        }
        // A repaint always follows, so even a cheap refresh redraws.
        view.repaintView();
    }

    /** @param active whether the view is in use (its window shown) */
    public void setActive(boolean active) {
        // Passed straight to the view, which follows whether its window is shown.
        view.setActive(active);
    }

    /**
     * Shows items of a source in the 3D view.
     *
     * @see NavigableView3D#showItems
     */
    public void showItems(Set<ChildNode> items, ConnectionSource source, boolean add) {
        view.showItems(items, source, add);
    }

    /** The view takes no key of the program's on its own. */
    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        // False: every key is left to the program's other handlers.
        return false;
    }
}
