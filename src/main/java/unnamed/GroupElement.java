package unnamed;

/**
 * A group of the workspace's arrangement: it can be detached from where it is placed.
 */
public class GroupElement extends Element {

    /**
     * Adds nothing of its own; the name goes on to Element unchanged.
     */
    public GroupElement(String name) {
        super(name);
    }
}
