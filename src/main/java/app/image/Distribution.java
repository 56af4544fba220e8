package app.image;

import unnamed.ColorScheme;

/** The colour schemes points are distributed into an index with ({@code ScanOptions}). */
public final class Distribution {

    public static final ColorScheme DEFAULT = ColorScheme.COLOR;
    /**
     * The same scheme as DEFAULT, under a second name.
     */
    public static final ColorScheme defaultScheme = DEFAULT;

    private Distribution() {
    }
}
