package unnamed;

import java.awt.Component;
import java.awt.event.ItemListener;

/** Listens to the state of a toggle of a toolbar. */
public abstract class BaseItemListener implements ItemListener {

    /**
     * The arguments are not kept here; a subclass keeps what it needs itself.
     */
    protected BaseItemListener(Object value, String label, Component component) {
    }
}
