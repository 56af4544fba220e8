package unnamed;

/**
 * A link of the workspace's arrangement: unlinked, it is placed again at the anchor.
 */
public class LinkElement extends Element {

    public LinkElement(String name) {
        super(name);
    }
}
