package unnamed;

/**
 * Gives access to the session's current page editor (null while no page is open).
 */
public class SessionAccessor {

    private HtmlPageEditor editor;

    public HtmlPageEditor getEditor() {
        return editor;
    }

    /** @param handler offered the session's key events from now on */
    public void register(KeyHandler handler) {
        // The handlers are kept by the application context; unregister with the same handler to
        // stop its events.
        AppContext2.getInstance().addKeyHandler(handler);
    }

    public void unregister(KeyHandler handler) {
        AppContext2.getInstance().removeKeyHandler(handler);
    }
}
