package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Toggles whether a {@link MainWindow} stays above the other windows; the toggle's button shows the state.
 */
public class AlwaysOnTopAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainWindow window;

    /**
     * @param window the window
     * @param name the action's name
     */
    public AlwaysOnTopAction(MainWindow window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the JFrame constructor sets this; the MainWindow branch below is then never
        // reached, so its null window is never used.
        if (frame != null) {
            // A toggle button's selection decides the state; any other source, or no event, flips
            // the current state.
            frame.setAlwaysOnTop(e != null && e.getSource() instanceof AbstractButton b ? b.isSelected() : !frame.isAlwaysOnTop());
            return;
        }
        boolean onTop = e != null && e.getSource() instanceof AbstractButton b ? b.isSelected() : !MainWindow.alwaysOnTop;
        // Kept in the static flag even when no window exists yet.
        MainWindow.alwaysOnTop = onTop;
        if (window.get() != null) {
            window.get().setAlwaysOnTop(onTop);
        }
    }

    /** the window toggled, when it is not a {@link MainWindow} */
    private transient java.awt.Window frame;

    /**
     * Toggles whether a window (not a {@link MainWindow}) stays above the others.
     *
     * @param frame the window
     * @param name the action's name
     */
    public AlwaysOnTopAction(javax.swing.JFrame frame, String name) {
        this((MainWindow) null, name);
        this.frame = frame;
    }
}
