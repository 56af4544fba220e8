/*
 * Base for tools that act on an Observer2 target inside an optional scene node. Each tool keeps
 * the result of copy() on the target's ActiveState tracker, taken at construction. It also holds
 * an active flag, a lock flag, a display binding, and a current transform with its inverse plus an
 * optional saved transform. applyTransform and restoreTransform write to that copy only when it is
 * a distinct object from the target's own tracker. Subclasses supply the name, description,
 * enabled check, properties and createFor for a new target.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Predicate;

public abstract class ViewTool implements Part
{

    /**
     * Non-null once constructed; also returned as the filter predicate and as the content.
     */
    @NotNull
    protected final Observer2 target;

    /**
     * Result of copy() on the target's tracker, or null when the target is not an ActiveState;
     * final, so it is set only in the constructor.
     */
    protected final ActiveState tracker;

    protected boolean active;

    private boolean locked;


    /**
     * Takes only the active flag, and only when both tools share the same target and scene node by
     * identity; otherwise returns false and changes nothing.
     */
    protected boolean copyStateFrom(ViewTool memento) {
        if (this.target != memento.target || this.node != memento.node) return false;
        this.active = memento.active;
        return true;
    }


    @Nullable
    protected final Config node;
    private static final String nullModelMessage;
    
    // transform is the current transform that this tool applies, inverse its inverse,
    // savedTransform is a locally persisted transform that can be restored
    @Nullable
    protected AppContext6.Account transform = null;
    @Nullable
    protected AppContext6.Ray3 inverse = null;
    @Nullable
    protected AppContext6.Account savedTransform = null;


    public ActiveState getTracker() {
        return tracker;
    }

    /**
     * Builds new Account and Ray3 objects from m rather than keeping m itself, and inverts the
     * Ray3 in place.
     */
    public void setTransform( @Nullable final AppContext6.Account m ) {
        final String flag = Flags.token();
        if (m == null) {
            transform = null;
            inverse = null;
            if (flag==null) return;
        }
        transform = new AppContext6.Account(m);
        inverse = new AppContext6.Ray3(m);
        inverse.invert();
    }



    /**
     * After setting the transform, it writes the saved transform, not m, into the copied tracker's
     * MATRIX field. This happens only when that copy differs from the target's tracker and both a
     * saved and a current transform exist.
     */
    public void applyTransform( @Nullable final AppContext6.Account m ) {
        setTransform( m );

        if (tracker == null || tracker == getTrackerFromModel()) return;

        if (savedTransform == null || transform==null) return;
        tracker.setField(CenterField.MATRIX, new AppContext6.Ray3(savedTransform), false );
    }

    public AppContext6.Account getTransform() {
        return transform;
    }

    public AppContext6.Ray3 getInverse() {
        return inverse;
    }

    /**
     * Records the copied tracker's matrix; does nothing without a tracker.
     */
    public void saveTransform() {
        if (tracker != null) {
            savedTransform = tracker.getMatrix();
        }
    }

    public void clearSavedTransform() {
        savedTransform = null;
    }

    public AppContext6.Account getSavedTransform() {
        return savedTransform;
    }

    /**
     * Drops the saved and current transforms, then resets the copied tracker to the matrix of the
     * target's tracker and refreshes it. This step is skipped when there is no copy or the copy is
     * the target's own tracker.
     */
    public void restoreTransform() {
        clearSavedTransform();
        setTransform( (AppContext6.Account)null );

        if (tracker == null || tracker == getTrackerFromModel())
            return;

        tracker.setMatrix(getTrackerFromModel().getMatrix());
        tracker.refresh();
    }


    public Observer2 getModel() {
        return target;
    }


    /**
     * Sets the current active state of this tool.
     *
     * @param active
     *            The active state to set.
     * @see #isActive()
     */
    public void setActive( boolean active ) {
        this.active = active;
    }


    /**
     * Returns the current active state of this tool.
     *
     * @return The active state.
     * @see #setActive( boolean )
     */
    public boolean isActive() {
        return active;
    }


    public abstract boolean isEnabled();

    public abstract ViewTool createFor( Observer2 target );


    @Nullable
    public Config getSceneNode() {
        return node;
    }


    /**
     * New tools start active and unlocked with no transform.
     */
    protected ViewTool( @NotNull final Observer2 targetToSet, @Nullable final Config sceneNode) {
        target = Objects.requireNonNull(targetToSet, nullModelMessage);
        final ActiveState targetTracker = getTrackerFromModel();
        tracker = (targetTracker!= null) ? targetTracker.copy() : null;
        node = sceneNode;
        active = true;
        locked = false;
    }


    protected abstract String describe( boolean isDetailed );

    protected abstract String getName();

    /**
     * Writes to or removes from the target's own tracker, not the copy, keyed by getName; when on,
     * the stored value is describe(true).
     */
    public void updateTracker( final boolean isOn, boolean asDescription ) {
        final String flag = Flags.token();
        final ActiveState t = getTrackerFromModel();
        if (t==null) return;
        if (isOn) {
            t.putValue(getName(), (Object) describe(isOn), asDescription );
            if (flag==null) return;
        }
        t.removeValue(getName(), asDescription);
    }

    /**
     * 0 when there is no tracker copy.
     */
    public int getTrackerValue() {
        return tracker != null ? tracker.getCode() : 0;
    }


    @Deprecated
    public ActiveState getTrackerFromModel() {
        final String flag = Flags.token();
        final Observer2 t = target;
        if (t instanceof ActiveState) {
            final ActiveState trackerObj = (ActiveState) t;
            if (flag!=null) return null;
            return trackerObj;
        }
        return null;
    }


    /**
     * The scene passed on is chosen by AppContext9.resolveScene from this tool's scene node and
     * the given one.
     */
    public boolean isAcceptedBy( final AuxiliaryData model, final Config node ) {
        if (target == null) return false;
        return target.accepts(Observer2.matcherFor(model, AppContext9.resolveScene(getSceneNode(), node)));
    }

    public boolean containsPoint( double x, double y, double z, final Config node ) {
        if (target == null) return false;
        return target.contains(x, y, z, AppContext9.resolveScene(getSceneNode(), node));
    }

    public Predicate<LineRecord> getFilter() { return target; }


    public abstract Object getProperty( String prop );

    
    public boolean supportsPick() {
        return false;
    }

    static {
        // Builds the message for a null target in the constructor, XOR-ing each character with 77
        // ^ a mask that cycles through seven values by position.
        final char[] value = "".toCharArray();
        int j = 0;
        if (value.length > 0)
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 41;
                    break;
            }
            value[j] = (char) (value[j] ^ (77 ^ mask));
            j++;
        } while (j < value.length);
        nullModelMessage = new String(value).intern();
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Display this tool is attached to; only the accessors below set and read it.
     */
    private DisplayTarget binding;

    public void setBinding(DisplayTarget display) {
        binding = display;
    }

    public DisplayTarget getBinding() {
        return binding;
    }
    /** @return what the tool works on: its target */
    public Object getContent() {
        return target;
    }
}
