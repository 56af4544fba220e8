package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The manipulator that moves objects ({@link TransformMode#TRANSLATE}); it starts without a listener.
 */
public class TranslateManipulator extends Manipulator {

    public TranslateManipulator() {
        // The mode is fixed to TRANSLATE, and null is passed as the listener.
        super(TransformMode.TRANSLATE, null);
    }

    /** @return the (empty) panel of the manipulator's controls */
    @Override
    protected Component createComponent() {
        // A new empty panel on each call.
        return new JPanel();
    }
}
