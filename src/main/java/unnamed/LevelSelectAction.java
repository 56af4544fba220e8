package unnamed;

/**
 * The level selection radio of the main toolbar ({@link MainToolBar}): switches {@link ConfigStore.Selection#LEVEL}.
 */
public class LevelSelectAction extends ToolBarSelectAction {

    private static final long serialVersionUID = 1L;

    public LevelSelectAction(MainToolBar toolBar, String name) {
        // The selection passed here decides which setting this radio switches.
        super(toolBar, name, ConfigStore.Selection.LEVEL);
    }
}
