package unnamed;

/**
 * The records of one element of an entry (the action command "info"), shown in a record panel without its input
 * rows.
 */
public class RecordsPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * @param title  the window title
     * @param window the session window
     * @param node   the element whose records are shown
     */
    public RecordsPanel(String title, MainView window, ElementNode node) {
        super(title, window, node);
        // The input and option rows are removed before build, so the panel is built without them.
        groupPanel.remove(inputPanel);
        groupPanel.remove(optionPanel);
        build();
    }
}
