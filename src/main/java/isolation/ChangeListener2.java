package isolation;

import unnamed.ActiveState;
import unnamed.OperationType;
import unnamed.Selectable;
import unnamed.ViewTool;

/**
 * Keeps the parts of the scene isolated in, or excluded from, the 3D view ({@link ExcludedPart}) and how the
 * isolated ones are combined; told when an item or the selection changes.
 */
public interface ChangeListener2 {

    /** @return the part kept for {@code item}, or null when it is shown as the rest */
    ViewTool findTool(ActiveState item);

    /** Keeps a part (in place of the one of its item); a part of mode NONE lets its item go back to the rest. */
    void setPart(ExcludedPart part);

    /**
     * This is how the isolated parts are combined into what the view shows.
     */
    OperationType getOperation();

    /**
     * Setting this changes how the kept isolated parts are combined.
     */
    void setOperation(OperationType operation);

    /** Lets every part go back to the rest. */
    void reset();

    /** Tells the view that an item changed (when it is a kept part, the view is filtered again). */
    void itemChanged(ActiveState item);

    /** Tells the view that the selection changed. */
    void onChanged(Selectable selection);
}
