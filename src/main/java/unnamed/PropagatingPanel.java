package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A JPanel implementation that updates the enabled state of all nested components when the main panel enabled state is changed
 * 
 */
class PropagatingPanel extends JPanel {
	final CameraKeyframeEditor owner;
	PropagatingPanel(CameraKeyframeEditor owner) {
		this.owner = owner;
	}
	@Override
	public void setEnabled(boolean boaty) {
		super.setEnabled(boaty);
		for (Component ionged : this.getComponents()) {
			if (boaty) {
				ionged.setEnabled(true);
			} else {
				ionged.setEnabled(false);
			}
		}
	}
}
