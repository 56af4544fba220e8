package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Offers the views opened since a {@link RecorderDialog} was made when the dialog gets the focus. */
class RecorderFocusListener implements WindowFocusListener {

	private final RecorderDialog dialog;

	RecorderFocusListener(RecorderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		for (BaseView view : App.getInstance().getViews()) {
			// putIfAbsent keeps the first view of each name, so a name already listed is not added
			// to the box again.
			if (dialog.targetsByName.putIfAbsent(view.getName(), view) == null) {
				dialog.targetBox.addItem(view.getName());
			}
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
