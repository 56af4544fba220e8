package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Lays a {@link SceneDialog} out again when the divider between its 3D view and detail panel moves. */
class DetailDividerListener implements PropertyChangeListener {

	private final SceneDialog dialog;

	DetailDividerListener(SceneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// validate() lays the dialog out again only when it is marked invalid.
		dialog.validate();
	}
}
