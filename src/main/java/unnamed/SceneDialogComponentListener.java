package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Reads the settings' model path again each time a {@link SceneDialog} is shown. */
class SceneDialogComponentListener extends ComponentAdapter {

	private final SceneDialog dialog;

	SceneDialogComponentListener(SceneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Runs on every show, not only the first, so a path changed while the dialog was hidden is
		// picked up.
		dialog.reloadModel();
	}
}
