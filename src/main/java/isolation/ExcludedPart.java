package isolation;

import unnamed.Config;
import unnamed.Observer2;
import unnamed.ViewTool;

/**
 * A part of the scene isolated in, or excluded from, the 3D view: a shape (a scene item, a clipping half-space)
 * whose points are kept alone or left out, as its mode says.
 */
public class ExcludedPart extends ViewTool {

    private final IsolationMode mode;

    /** A part kept alone (ISOLATE). */
    public ExcludedPart(Observer2 shape) {
        this(shape, IsolationMode.ISOLATE);
    }

    public ExcludedPart(Observer2 shape, IsolationMode mode) {
        // A part made this way has no scene frame.
        super(shape, null);
        this.mode = mode;
    }

    /** A part kept alone (ISOLATE), measured in the frame of {@code scene}. */
    public ExcludedPart(Observer2 shape, Config scene) {
        super(shape, scene);
        this.mode = IsolationMode.ISOLATE;
    }

    public IsolationMode getMode() {
        return mode;
    }

    @Override
    public boolean isEnabled() {
        // A part of mode NONE is disabled, which lets its item go back to the rest.
        return mode != IsolationMode.NONE;
    }

    @Override
    public ViewTool createFor(Observer2 shape) {
        // The new part keeps the mode but has no scene frame, even when this one had one.
        return new ExcludedPart(shape, mode);
    }

    @Override
    protected String describe(boolean isDetailed) {
        return mode.name();
    }

    @Override
    protected String getName() {
        // This uses the class's own simple name, so a subclass still reports ExcludedPart.
        return ExcludedPart.class.getSimpleName();
    }

    /** @return the part's mode under the name {@link #getName()}, or null */
    @Override
    public Object getProperty(String prop) {
        // Any other property name gives null.
        return getName().equals(prop) ? mode : null;
    }
}
