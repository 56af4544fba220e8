package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The clear button of a link records panel: empties the value.
 */
public class ClearListener implements ActionListener {

    private final SettingsPanel panel;

    public ClearListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the field's text is cleared; nothing else on the panel changes.
        panel.valueField.setText("");
    }
}
