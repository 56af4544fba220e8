package unnamed;

/**
 * Gives access to the session's current page editor (null while no page is open).
 */
public class SessionAccessor {

    private HtmlPageEditor editor;

    public HtmlPageEditor getEditor() {
        return editor;
    }

    public void setEditor(HtmlPageEditor editor) {
        this.editor = editor;
    }
}
