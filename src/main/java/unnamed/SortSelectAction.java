package unnamed;

/**
 * The sort selection radio of the main toolbar ({@link MainToolBar}): switches {@link ConfigStore.Selection#SORT}.
 */
public class SortSelectAction extends ToolBarSelectAction {

    private static final long serialVersionUID = 1L;

    public SortSelectAction(MainToolBar toolBar, String name) {
        // Ties this toolbar radio to the SORT selection of ConfigStore.
        super(toolBar, name, ConfigStore.Selection.SORT);
    }
}
