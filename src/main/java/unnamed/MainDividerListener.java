package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Lays a {@link SceneDialog} out again when the divider between its model table and view moves. */
class MainDividerListener implements PropertyChangeListener {

	private final SceneDialog dialog;

	MainDividerListener(SceneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		dialog.validate();
	}
}
