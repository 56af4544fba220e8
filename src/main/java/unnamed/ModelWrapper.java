package unnamed;

/** An object read from a model file, with what it was made from. */
public class ModelWrapper {

    private final ActiveState state;
    private Object source;

    /** @param owner what the object is shown in, or null */
    public ModelWrapper(Object owner, ActiveState state) {
        this.state = state;
    }

    public ActiveState getState() {
        return state;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }
}
