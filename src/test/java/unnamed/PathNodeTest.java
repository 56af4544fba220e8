/*
 * Checks that attaching a node with no parent links it to the new parent, using a minimal node
 * type that accepts every pairing and is always checked and selectable.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PathNodeTest {

    static class Node extends PathNode {
        PathNode parent;
        public PathNode getParent() { return parent; }
        public boolean canBeChildOf(PathNode node) { return true; }
        public boolean isChecked() { return true; }
        public void setChecked(boolean isVisible, boolean affectingRecursively) { }
        protected boolean isSelectable() { return true; }
        /**
         * In this node type the parent link is set only here, when a parent accepts the child, so
         * assertSame on getParent holds only if attachTo calls this on the new parent.
         */
        protected boolean acceptChild(PathNode child) { ((Node) child).parent = this; return true; }
        protected boolean acceptParent(PathNode parent) { return true; }
    }

    @Test
    void aNodeWithoutParentIsAttachedToItsNewParent() {
        Node parent = new Node(), node = new Node();
        assertTrue(node.attachTo(parent));
        assertSame(parent, node.getParent());
    }
}
