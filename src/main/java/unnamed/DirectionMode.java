package unnamed;

/** How a position field's vector is meant: as a 3D direction. */
public enum DirectionMode {
    /**
     * This is the only mode, so a vector is always read as a 3D direction.
     */
    DIR3
}
