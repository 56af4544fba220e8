package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/** Chooses a drawing tool of a {@link ScreenCaptureDialog}; pressed again it lets the tool go. */
public class ShapeToolButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public ShapeToolButton(String text, ScreenCaptureDialog dialog, ButtonGroup group, Settings3 tool) {
		super(text);
		// Not focusable, so a click leaves the keyboard focus where it was in the dialog.
		setFocusable(false);
		addActionListener(e -> {
			if (dialog.getCurrentMode() == tool) {
				// Pressing the current tool again clears the whole group instead of choosing the
				// tool again.
				group.clearSelection();
				dialog.removeFinishedTools();
			} else {
				dialog.setTool(tool);
			}
		});
	}
}
