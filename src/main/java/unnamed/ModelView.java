package unnamed;

import java.awt.Component;

/**
 * A docked panel that shows a view of the model.
 */
public interface ModelView {

    /** @return the view shown, or null */
    BaseView getTargetModel();

    /** @return the component that shows the view, or null */
    Component getViewComponent();
}
