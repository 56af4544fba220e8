package unnamed;

/**
 * The order selection radio of the main toolbar ({@link MainToolBar}): switches {@link ConfigStore.Selection#ORDER}.
 */
public class OrderSelectAction extends ToolBarSelectAction {

    private static final long serialVersionUID = 1L;

    public OrderSelectAction(MainToolBar toolBar, String name) {
        // The base action ties this radio to ORDER.
        super(toolBar, name, ConfigStore.Selection.ORDER);
    }
}
