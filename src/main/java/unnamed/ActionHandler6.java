/*
 * Shows the stats tracker's figures in an information dialog titled with the action's name, one
 * line per entry: the key, a space, then the value.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * A button of the session window ({@link MainWindow4}): shows the figures of its stats tracker.
 */
class ActionHandler6 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler6(MainWindow4 owner, String title) {
        super(owner, title, owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> stat : owner.getStatsTracker().getStats().entrySet()) {
            // A null value prints as nothing, so a key k with no value gives the line "k " rather
            // than "k null".
            text.append(stat.getKey()).append(' ').append(stat.getValue() == null ? "" : stat.getValue()).append('\n');
        }
        JOptionPane.showMessageDialog(owner, text.toString(), title(), JOptionPane.INFORMATION_MESSAGE);
    }
}
