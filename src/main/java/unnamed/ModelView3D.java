package unnamed;

/** The 3D view of a {@link SceneDialog}: it previews the chosen model; registered with the session by the dialog. */
public class ModelView3D extends NavigableView3D {

	private static final long serialVersionUID = 1L;

	public ModelView3D(SceneDialog dialog, App session, ViewConfig config, boolean multiViewStyle, String name) {
		// Built with no main window: the view belongs to a dialog.
		super((MainWindow) null, config, multiViewStyle, name);
	}
}
