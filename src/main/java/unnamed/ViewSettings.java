package unnamed;

/**
 * The view settings a project keeps: the colour scheme its views are drawn in.
 */
public class ViewSettings {

    private ColorScheme colorScheme = ColorScheme.COLOR;

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    /** the length of the camera arrow other views draw for a view, -1 for the program's default */
    private float arrowLength = -1.0f;

    /**
     * @return the length of the camera arrow drawn for the view, -1 for the default
     */
    public float getArrowLength() {
        return arrowLength;
    }

    /**
     * @param arrowLength the length of the camera arrow, -1 for the default
     */
    public void setArrowLength(float arrowLength) {
        this.arrowLength = arrowLength;
    }
}
