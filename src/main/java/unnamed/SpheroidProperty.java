package unnamed;

/**
 * The properties a {@link Spheroid} adds to those of every scene item.
 */
public enum SpheroidProperty implements Attribute2 {
    /**
     * Four properties, in this order, with the names as written.
     */
    DIAMETER,
    RADIUS,
    HEIGHT,
    AREAUV
}
