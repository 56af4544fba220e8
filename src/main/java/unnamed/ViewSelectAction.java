package unnamed;

/**
 * The view selection radio of the main toolbar ({@link MainToolBar}): switches {@link ConfigStore.Selection#VIEW}.
 */
public class ViewSelectAction extends ToolBarSelectAction {

    private static final long serialVersionUID = 1L;

    public ViewSelectAction(MainToolBar toolBar, String name) {
        // VIEW is the selection this radio switches.
        super(toolBar, name, ConfigStore.Selection.VIEW);
    }
}
