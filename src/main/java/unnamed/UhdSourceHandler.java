package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Picks the UHD source file of an image ({@link LocationKey#UHD_SOURCE}). */
public class UhdSourceHandler extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private final transient ImageItem image;

    public UhdSourceHandler(Object owner, String name, ImageItem image) {
        super(name);
        this.image = image;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FieldItem.pickPath(image, LocationKey.UHD_SOURCE, e.getSource() instanceof ActionItem2 item ? item.getComponent() : null);
    }
}
