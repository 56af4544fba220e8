package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Picks the image of a model's altitude calibration ({@link AltitudeKey#IMAGE_PATH}). */
public class ImagePathHandler extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private final transient Model model;

    public ImagePathHandler(Object owner, String name, Model model) {
        super(name);
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FieldItem.pickPath(model, AltitudeKey.IMAGE_PATH, e.getSource() instanceof ActionItem2 item ? item.getComponent() : null);
    }
}
