package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.colorchooser.ColorSelectionModel;

/**
 * Makes buttons that show the colour of a {@link ColorSelectionModel} and let the user pick another.
 */
public final class ColorButtonFactory {

    private ColorButtonFactory() {
    }

    /**
     * @param text the button text, or null for a plain colour swatch
     * @param model the colour the button shows and changes
     * @param parent the component the chooser dialog is shown over
     * @param title the chooser dialog's title, or null
     * @return the button; it follows the model's changes
     */
    public static JButton createButton(String text, ColorSelectionModel model, Component parent, String title) {
        final JButton button = new JButton(text);
        button.setBackground(model.getSelectedColor());
        // The button follows the model whoever changes it, so the action below only has to set the
        // model.
        model.addChangeListener(e -> button.setBackground(model.getSelectedColor()));
        button.addActionListener(e -> {
            // With no parent the dialog opens over the button itself. Cancel returns null and
            // leaves the model unchanged.
            Color chosen = JColorChooser.showDialog(parent != null ? parent : button, title, model.getSelectedColor());
            if (chosen != null) {
                model.setSelectedColor(chosen);
            }
        });
        return button;
    }
}
