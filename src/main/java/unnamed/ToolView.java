package unnamed;

import javax.swing.JComponent;

/**
 * A view a {@link ToolBarPanelBase} shows below its toolbar, chosen by its tab ({@link ViewTab}).
 */
public interface ToolView {

    /** @return the component that shows the view, up to date */
    JComponent getComponent();

    /** @return the name of the view, as its tab shows it */
    default String getTitle() {
        String name = getClass().getSimpleName();
        // Drops a trailing "View": "MapView" gives "Map", but a class named just "View" gives an
        // empty title.
        return name.endsWith("View") ? name.substring(0, name.length() - 4) : name;
    }
}
