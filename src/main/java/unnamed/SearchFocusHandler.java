package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.UIManager;

/**
 * The placeholder of a {@link SearchFilterPanel}'s search field: cleared when the field gets the focus, put back
 * when it loses it empty.
 */
public class SearchFocusHandler extends FocusAdapter {

    private final SearchFilterPanel panel;
    private Color placeholderColor;

    /**
     * @param panel the panel whose field is handled
     */
    public SearchFocusHandler(SearchFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Only a field showing the placeholder is cleared, so typed text stays. The placeholder's
        // colour is kept first so it can be put back later.
        if (panel.searchField.getText().equals(panel.placeholder)) {
            placeholderColor = panel.searchField.getForeground();
            panel.searchField.setText("");
            Color normal = UIManager.getColor("TextField.foreground");
            // Falls back to black when the look and feel gives no text field colour.
            panel.searchField.setForeground(normal != null ? normal : Color.BLACK);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Blank counts as empty, so a field holding only spaces gets the placeholder back.
        if (panel.searchField.getText().isBlank()) {
            panel.searchField.setText(panel.placeholder);
            // Until focus was gained once, no placeholder colour is known, and the colour stays as
            // it is.
            if (placeholderColor != null) {
                panel.searchField.setForeground(placeholderColor);
            }
        }
    }
}
