package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Makes the small components the windows bind to actions.
 */
public final class ComponentBinder {

    private ComponentBinder() {
    }

    /** @return a label with the text in the colour */
    public static JLabel createLabel(Color color, String text) {
        JLabel label = new JLabel(text);
        // Only the text colour is set; background and font stay those of the look and feel.
        label.setForeground(color);
        return label;
    }
}
