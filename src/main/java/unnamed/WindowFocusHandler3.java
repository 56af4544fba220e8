package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Follows the focus of a {@link PlacementWindow}: while the window has the focus its keys go to it (it is one of
 * the session's key handlers) and it shows the project it was opened on.
 */
public class WindowFocusHandler3 implements WindowFocusListener {

    private final PlacementWindow window;
    private final Project project;

    public WindowFocusHandler3(PlacementWindow window, Project project) {
        this.window = window;
        this.project = project;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // A window opened without a project keeps whatever scene it already shows.
        if (project != null) {
            window.setScene(project);
        }
        // The scene is set before the window is added as a key handler, so its keys act on this
        // project's scene.
        AppContext2.getInstance().addKeyHandler(window);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // Removed on every loss, so keys stop reaching the window as soon as another window takes
        // the focus.
        AppContext2.getInstance().removeKeyHandler(window);
    }
}
