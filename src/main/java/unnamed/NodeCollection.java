package unnamed;

import java.util.function.Consumer;

/** The child nodes of a {@link TreeNode2}, as a tagged file walks and prunes them. */
public class NodeCollection {

    private final TreeNode2 owner;

    public NodeCollection(TreeNode2 owner) {
        this.owner = owner;
    }

    public NodeCollection getChildren() {
        // Returns this object itself, so calls on the result act on the same owner.
        return this;
    }

    public void forEachNode(Consumer<? super TreeNode2> action) {
        owner.getChildren().forEach(action);
    }

    /** Removes the child nodes that hold {@code tag}. */
    public void removeTag(Tag tag) {
        // A child goes when count(tag, false) is above zero; the others stay in their order.
        owner.getChildren().removeIf(child -> child.count(tag, false) > 0);
    }
}
