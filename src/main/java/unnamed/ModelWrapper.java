package unnamed;

/** An object read from a model file, with what it was made from. */
public class ModelWrapper {

    /** @param owner what the object is shown in, or null */
    public ModelWrapper(Object owner, ActiveState state) {
    }

    public void setSource(Object source) {
    }
}
