/*
 * Holds a value, a label and a component for a list-selection callback whose valueChanged does
 * nothing; construction also seeds ResourceLoader2 with a three-slot name array whenever
 * CacheHolder reports no cache.
 */
package unnamed;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionListener implements ListSelectionListener {
    protected Object value;
    protected String label;
    protected Component component;

    public SelectionListener(Object value, String label, Component component) {
        String[] array = ResourceLoader2.loadNames();
        this.value = null;
        this.value = value;
        this.label = label;
        this.component = component;
        if (CacheHolder.cache() == null) {
        	ResourceLoader2.storeNames(new String[3]);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent ev) {
    }
}
