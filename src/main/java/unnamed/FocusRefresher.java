package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Follows the focus of a {@link RouteTableFrame}: while the frame has the focus its keys go to it (it is one of
 * the session's key handlers) and it shows the project it was opened on.
 */
public class FocusRefresher implements WindowFocusListener {

    private final RouteTableFrame frame;
    private final Project project;

    public FocusRefresher(RouteTableFrame frame, Project project) {
        this.frame = frame;
        this.project = project;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // With a null project, the frame keeps whatever it shows.
        if (project != null) {
            frame.setProject(project);
        }
        // Added on gain and removed on loss, so only the focused frame receives keys.
        AppContext2.getInstance().addKeyHandler(frame);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        AppContext2.getInstance().removeKeyHandler(frame);
    }
}
