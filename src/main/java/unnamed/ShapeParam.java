package unnamed;

/**
 * The attributes of a face's shape: the three axes of its frame (x, y and z coordinates of each) and its size.
 */
public enum ShapeParam implements Attribute2 {
    /**
     * Nine direction coordinates, then the three sizes; declaration order sets each ordinal.
     */
    DIR_X_X,
    DIR_X_Y,
    DIR_X_Z,
    DIR_Y_X,
    DIR_Y_Y,
    DIR_Y_Z,
    DIR_Z_X,
    DIR_Z_Y,
    DIR_Z_Z,
    WIDTH,
    DEPTH,
    HEIGHT
}
