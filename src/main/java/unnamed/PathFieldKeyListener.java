package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of the path field of a {@link PathChooserPanel}: the panel checks the path as it is typed.
 */
public class PathFieldKeyListener extends KeyAdapter {

    private final PathChooserPanel panel;

    public PathFieldKeyListener(PathChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        panel.updatePath();
    }
}
