package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * The spinner that edits the number of a value field ({@link SliderItem}); its listeners hear each change.
 */
public class SliderComponent extends JSpinner {

    private static final long serialVersionUID = 1L;

    /**
     * The model comes from the caller; SliderItem passes a SpinnerNumberModel of doubles.
     */
    public SliderComponent(SpinnerModel model) {
        super(model);
    }
}
