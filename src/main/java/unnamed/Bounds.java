package unnamed;

/**
 * The layout of the rows of the schedule's timeline view: where the time axis starts (the width of the label
 * column), the height of a row and the size of a row's icon, in pixels.
 */
public class Bounds {

    /** The x where the time axis starts (the label column is left of it). */
    public int origin;
    /** The height of a row. */
    public int height;
    /** The size (width and height) of a row's icon. */
    public int size;
}
