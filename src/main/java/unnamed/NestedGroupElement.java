package unnamed;

/**
 * A group placed inside another element of the arrangement: unlinked, it is placed again at the anchor.
 */
public class NestedGroupElement extends GroupElement {

    public NestedGroupElement(String name) {
        // All behaviour comes from GroupElement; this type only marks the group as nested.
        super(name);
    }
}
