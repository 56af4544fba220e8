package unnamed;

/**
 * The platform selection radio of the main toolbar ({@link MainToolBar}): switches {@link ConfigStore.Selection#PLATFORM}.
 */
public class PlatformSelectAction extends ToolBarSelectAction {

    private static final long serialVersionUID = 1L;

    public PlatformSelectAction(MainToolBar toolBar, String name) {
        // The base action does the switching; this class only fixes the selection to PLATFORM.
        super(toolBar, name, ConfigStore.Selection.PLATFORM);
    }
}
