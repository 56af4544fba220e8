package unnamed;

import geometry.Plane;

import javax.swing.JFrame;

/**
 * The transform dialog ({@link NP}) as the import dialog opens it: its corner values are {@link Plane}s. {@link #getState}:
 * 2 when cancelled.
 */
public class UnitSettingsDialog extends NP {

    private static final long serialVersionUID = 1L;

    /**
     * The project, model and mode go to NP as given; parent owns the dialog.
     */
    public UnitSettingsDialog(JFrame parent, SceneObject project, PackageBase model, DialogMode mode) {
        super(parent, project, model, mode);
    }

    public void setValues(Plane values) {
        setValues(new geometry.Plane(values));
    }

    public void setOffset(Plane offset) {
        setOffset(new geometry.Plane(offset));
    }
}
