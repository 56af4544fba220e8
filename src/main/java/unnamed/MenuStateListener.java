package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Remembers the navigation profile the user picked in the settings dialog's navigation tab: {@link #selection}
 * is true for the first profile, false for the second, and null while the user has picked none (the current
 * project's colour scheme then decides).
 */
public class MenuStateListener implements ActionListener {

    /**
     * Stays null until one of the two buttons fires.
     */
    Boolean selection;
    private AbstractButton firstButton;

    public MenuStateListener(SettingsDialog2 dialog) {
    }

    /** Listens to the two profile buttons; {@code first} is the first profile's. */
    void attach(AbstractButton first, AbstractButton second) {
        this.firstButton = first;
        first.addActionListener(this);
        second.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than the first button, here the second one, gives false.
        selection = e.getSource() == firstButton;
    }
}
