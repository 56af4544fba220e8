package unnamed;

import java.awt.Component;
import java.awt.event.ItemListener;

/**
 * Listens to the state of a toggle of a toolbar: it knows what the toggle acts on, the name of its action and the
 * toggle itself.
 */
public abstract class BaseItemListener implements ItemListener {

    /** what the toggle acts on */
    protected final Object value;
    /** the name of the toggle's action */
    protected final String label;

    protected BaseItemListener(Object value, String label, Component component) {
        this.value = value;
        this.label = label;
    }
}
