package unnamed;

/**
 * An object the 3D cursor can point at in the session: it caches its drawing (invalidated when navigation
 * settings change) and may be shown in an editor panel.
 */
public class CursorTarget {

    private EditorPanel editorPanel;

    /**
     * @return the local area mode named {@code text}, or {@link LocalAreaMode#DEFAULT} when it names none
     */
    public static LocalAreaMode parseLocalAreaMode(String text) {
        if (text != null) {
            for (LocalAreaMode mode : LocalAreaMode.values()) {
                // Matching ignores case and surrounding spaces: " default " finds DEFAULT.
                if (mode.name().equalsIgnoreCase(text.trim())) {
                    return mode;
                }
            }
        }
        // Null, blank or unknown text gives DEFAULT, never null.
        return LocalAreaMode.DEFAULT;
    }

    public void setCacheValid(boolean cacheValid) {
    }

    /** @return the editor panel showing this target, or null */
    public EditorPanel getEditorPanel() {
        return editorPanel;
    }
}
