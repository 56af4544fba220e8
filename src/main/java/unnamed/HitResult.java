package unnamed;

import geometry.Point3;

/**
 * What a pick or a ray found in the scene: the point hit and, when the ray hit a block of the scene, that block.
 */
public class HitResult implements ToolEvent {

    /**
     * The point where a ray met the scene and how far along the ray it lies.
     */
    public static class Hit {
        private final Point3 point;

        public Hit(Point3 point, double distance) {
            this.point = point;
        }

        /** @return the point hit */
        public Point3 getPoint() {
            return point;
        }
    }

    /**
     * A block of the scene that a ray hit, with the height of the surface hit.
     */
    public static class Block {
        private final Object node;
        private final float height;

        public Block(Object node, float height) {
            this.node = node;
            this.height = height;
        }

        /** @return the scene graph node hit (a Java3D node), or null */
        public Object getNode() {
            return node;
        }

        /** @return the height (y) of the surface hit */
        public float getHeight() {
            return height;
        }
    }

    private final Hit hit;
    private final Block block;

    public HitResult(Hit hit, Block block) {
        this.hit = hit;
        this.block = block;
    }

    /** A pick of {@code point} made by {@code inputType}, for a pick tool. */
    public HitResult(Point3 point, InputType inputType) {
        // A pick has no ray, so the distance is 0 and there is no block; shape() then returns
        // null.
        this(new Hit(point, 0.0), null);
    }

    @Override
    public Point3 getPoint() {
        // The hit can be null when the two-argument constructor is given null; the point is then
        // null too.
        return hit == null ? null : hit.getPoint();
    }

    /** @return the point hit */
    public Hit getHit() {
        return hit;
    }

    /** @return the block hit, or null when the ray met no block (the ground) */
    public Block getBlock() {
        return block;
    }

    /** @return the shape hit (the hit block's node, when it is one), or null */
    public ActiveState shape() {
        // Only a node that is an ActiveState counts as a shape; any other node, or no block at
        // all, gives null.
        return getBlock() != null && getBlock().getNode() instanceof ActiveState ? (ActiveState) getBlock().getNode()
                : null;
    }
}
