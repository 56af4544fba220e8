package unnamed;

/**
 * The view settings a project keeps: the colour scheme its views are drawn in.
 */
public class ViewSettings {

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

    private static final java.util.List<b.Item> items = new java.util.ArrayList<>(java.util.List.of(
            new b.Item(ItemKind.MOUSE_BUTTON_SELECT, new Messages(ItemKind.MOUSE_BUTTON_SELECT.name()),
                    new Messages(ItemKind.MOUSE_BUTTON_SELECT.name()),
                    java.util.List.of(new b.Settings(0, false, false, false, false))),
            new b.Item(ItemKind.MOUSE_BUTTON_CONTEXT, new Messages(ItemKind.MOUSE_BUTTON_CONTEXT.name()),
                    new Messages(ItemKind.MOUSE_BUTTON_CONTEXT.name()),
                    java.util.List.of(new b.Settings(2, false, false, false, false)))));

    /** @return the mouse bindings shared by all views (select, context menu) */
    public static java.util.List<b.Item> getItems() {
        return items;
    }

    /** @return the title of the views' mouse bindings */
    public static Messages getTitle() {
        return new Messages(ViewSettings.class.getSimpleName());
    }
}
