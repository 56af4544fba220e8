package unnamed;

/**
 * The view settings a project keeps: the colour scheme its views are drawn in.
 */
public class ViewSettings {

    /**
     * Every new ViewSettings starts in the COLOR scheme.
     */
    private ColorScheme colorScheme = ColorScheme.COLOR;

    public ColorScheme getColorScheme() {
        return colorScheme;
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
     * The List.of values are copied into an ArrayList so the list can still be changed; getItems
     * hands out this same static list, so every caller sees the same changes.
     */
    private static final java.util.List<b.Item> items = new java.util.ArrayList<>(java.util.List.of(
            ItemKind.MOUSE_BUTTON_SELECT.binding(0), ItemKind.MOUSE_BUTTON_CONTEXT.binding(2)));

    /** @return the mouse bindings shared by all views (select, context menu) */
    public static java.util.List<b.Item> getItems() {
        return items;
    }

    /** @return the title of the views' mouse bindings */
    public static Messages getTitle() {
        // Each call makes a new Messages, keyed by the simple class name, "ViewSettings".
        return new Messages(ViewSettings.class.getSimpleName());
    }
}
