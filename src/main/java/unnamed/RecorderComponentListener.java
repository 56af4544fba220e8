package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Ends the recording of a {@link RecorderDialog} when the dialog is hidden. */
class RecorderComponentListener extends ComponentAdapter {

	private final RecorderDialog dialog;

	RecorderComponentListener(RecorderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// Hiding the dialog ends the session, the same as closing its window.
		dialog.resetSession();
	}
}
