package unnamed;

/** The content of a view tool that has a render stage of its own. */
public interface Observer2Holder {

    ActionHost getStage();
}
