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
        boolean onTop = e != null && e.getSource() instanceof AbstractButton b ? b.isSelected() : !MainWindow.alwaysOnTop;
        MainWindow.alwaysOnTop = onTop;
        if (window.get() != null) {
            window.get().setAlwaysOnTop(onTop);
        }
    }
}
