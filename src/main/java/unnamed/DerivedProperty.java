package unnamed;

/** The properties of a {@link SphereItem} computed from its radius. */
public enum DerivedProperty implements Attribute2 {
    AREA,
    VOLUME
}
