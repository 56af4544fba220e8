package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Ends the recording of a {@link RecorderDialog} when its window is closed. */
class RecorderWindowListener extends WindowAdapter {

	private final RecorderDialog dialog;

	RecorderWindowListener(RecorderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window ends the session, the same as hiding the dialog.
		dialog.resetSession();
	}
}
