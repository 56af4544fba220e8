package unnamed;

/**
 * The editor of one element of an entry (the action command "edit"): the record panel of the element's node, built
 * at once.
 */
public class EditDialog extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * @param title  the window title
     * @param window the session window
     * @param node   the element edited
     */
    public EditDialog(String title, MainView window, ElementNode node) {
        super(title, window, node);
        // Built inside the constructor, so the panel is complete once constructed.
        build();
    }
}
