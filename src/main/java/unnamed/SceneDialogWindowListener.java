package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a {@link SceneDialog} its own way (asking about unsaved changes) when its window is closed. */
class SceneDialogWindowListener extends WindowAdapter {

	private final SceneDialog dialog;

	SceneDialogWindowListener(SceneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Each close request from the window goes through closeDialog.
		dialog.closeDialog();
	}
}
