package app.image;

/** The sizes a scan image is rendered in (panoramas, twice as wide as high). */
public enum ImageSize {
    _2K(2048, 1024),
    _4K(4096, 2048),
    _8K(8192, 4096);

    /** the size used when none is given */
    public static final ImageSize defaultDim = _2K;

    private final int width;
    private final int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** @return the name shown for the size */
    public String getLabel() {
        // Drops the leading underscore that lets the name start with a digit: _4K shows as 4K.
        return name().substring(1);
    }

    /** @return the names shown for all sizes, in order */
    public static String[] getChoices() {
        ImageSize[] all = values();
        String[] labels = new String[all.length];
        // Labels follow declaration order, so choice i is values()[i].
        for (int i = 0; i < all.length; i++) {
            labels[i] = all[i].getLabel();
        }
        return labels;
    }
}
