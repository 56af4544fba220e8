package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys typed in a {@link SearchFilterPanel}'s search field: Enter submits the search.
 */
public class SearchKeyListener extends KeyAdapter {

    private final SearchFilterPanel panel;

    /**
     * @param panel the panel whose field is listened to
     */
    public SearchKeyListener(SearchFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            panel.submitSearch();
            // Consumed so the Enter key is not handled further once the search is submitted.
            e.consume();
        }
    }
}
