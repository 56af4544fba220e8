package unnamed;

/** Picks the image of a model's altitude calibration ({@link AltitudeKey#IMAGE_PATH}). */
public class ImagePathHandler extends PathPickAction {

    private static final long serialVersionUID = 1L;

    public ImagePathHandler(Object owner, String name, Model model) {
        // The name labels the action, and the key ties the picked path to the model's altitude
        // calibration image.
        super(name, model, AltitudeKey.IMAGE_PATH);
    }
}
