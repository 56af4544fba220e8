package unnamed;

/**
 * The mode selection radio of the main toolbar ({@link MainToolBar}): switches {@link ConfigStore.Selection#MODE}.
 */
public class ModeSelectAction extends ToolBarSelectAction {

    private static final long serialVersionUID = 1L;

    public ModeSelectAction(MainToolBar toolBar, String name) {
        // Choosing this radio switches the MODE selection of the config store.
        super(toolBar, name, ConfigStore.Selection.MODE);
    }
}
