package unnamed;

/** The properties a {@link SphereItem} shows of its size. */
public enum SphereProperty implements Attribute2 {
    /**
     * The only two size properties a SphereItem offers.
     */
    RADIUS,
    AREA
}
