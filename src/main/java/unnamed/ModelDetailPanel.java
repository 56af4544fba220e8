package unnamed;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** The location, rotation (degrees, a row each) and scale of the model chosen in a {@link SceneDialog}; edits go to the model. */
public class ModelDetailPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSpinner[] location = new JSpinner[3];
	private final JSpinner[] rotation = new JSpinner[3];
	private final JSpinner scale = new JSpinner(new SpinnerNumberModel(1.0, 0.001, 1000.0, 0.1));

	public ModelDetailPanel(SceneDialog dialog) {
		// Three columns: the location spinners fill the first row, the rotation spinners the
		// second, the scale the third.
		super(new GridLayout(0, 3, 4, 4));
		for (int i = 0; i < 3; i++) {
			location[i] = new JSpinner(new SpinnerNumberModel(0.0, -1e9, 1e9, 1.0));
			add(location[i]);
		}
		for (int i = 0; i < 3; i++) {
			// Entered in degrees, -360 to 360; getRotation turns them into radians.
			rotation[i] = new JSpinner(new SpinnerNumberModel(0.0, -360.0, 360.0, 1.0));
			add(rotation[i]);
		}
		add(scale);
		for (JSpinner s : new JSpinner[] { location[0], location[1], location[2], rotation[0], rotation[1], rotation[2], scale }) {
			s.addChangeListener(e -> {
				// While the dialog is updating, spinner changes are not pushed to the selection,
				// so values set from a model do not come back to it.
				if (!dialog.updating)
					dialog.syncSelection();
			});
		}
	}

	/** @return the location entered (not the panel's place: {@link #getLocation()}) */
	public geometry.Vector3 getModelLocation() {
		return new geometry.Vector3(value(location[0]), value(location[1]), value(location[2]));
	}

	/** @return the rotation entered, in radians */
	public geometry.Vector3 getRotation() {
		return new geometry.Vector3(Math.toRadians(value(rotation[0])), Math.toRadians(value(rotation[1])),
				Math.toRadians(value(rotation[2])));
	}

	public double getScale() {
		return value(scale);
	}

	/** Shows the model's values (nothing when it is null). */
	public void setModel(DropHandler2 model) {
		if (model == null)
			return;
		geometry.Vector3 at = model.getLocation();
		geometry.Vector3 turn = model.getRotation();
		// The model holds radians and the spinners show degrees; e.g. a turn of pi/2 shows as 90.
		double[] values = { at.x, at.y, at.z, Math.toDegrees(turn.x), Math.toDegrees(turn.y), Math.toDegrees(turn.z) };
		for (int i = 0; i < 3; i++) {
			location[i].setValue(values[i]);
			rotation[i].setValue(values[i + 3]);
		}
		scale.setValue(model.getScale());
	}

	private static double value(JSpinner spinner) {
		return ((Number) spinner.getValue()).doubleValue();
	}
}
