package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The localize buttons of a location's page: the location is asked to be located ({@link ActionKind#LOCATE}). */
public class LocationActionHandler extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private final transient Page2 page;

    public LocationActionHandler(Object owner, String name, Page2 page) {
        super(name);
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each press sets LOCATE to true again, even when it already is.
        page.setValue(ActionKind.LOCATE, Boolean.TRUE, true);
    }
}
