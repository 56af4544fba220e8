package unnamed;

/**
 * Which dimension of the data a view or a patch works on: the original data, or one axis of it.
 */
public enum DimensionType {
    ORIG,
    X,
    Y,
    Z;

    /**
     * @return the type whose place after {@link #ORIG} is that of the largest image size ({@link app.image.ImageSize})
     *         the height holds; ORIG for a height below all sizes
     */
    public static DimensionType fromHeight(int height) {
        // The last size that matches wins, so the result follows the order of the ImageSize
        // values.
        DimensionType type = ORIG;
        for (app.image.ImageSize size : app.image.ImageSize.values()) {
            // The bound check stops a size past Z from indexing outside values(). Such a size
            // leaves the type unchanged.
            if (height >= size.getHeight() && size.ordinal() + 1 < values().length) {
                type = values()[size.ordinal() + 1];
            }
        }
        return type;
    }
}
