package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Rebuilds an {@link InfoPanel} when it is shown again, so that it shows the selected item as it is now.
 */
public class InfoPanelComponentListener extends ComponentAdapter {

    private final InfoPanel panel;

    /**
     * @param panel the panel
     */
    public InfoPanelComponentListener(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // This runs on the event thread every time the panel becomes visible again, so each reshow
        // rebuilds it.
        panel.refresh();
    }
}
