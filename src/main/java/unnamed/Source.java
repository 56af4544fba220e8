package unnamed;

/**
 * The layout of a delimited point file: how many header lines stand before its data lines.
 */
public class Source {

    /**
     * The number of lines before the first data line, fixed at construction.
     */
    private final int headerLines;

    public Source(int headerLines) {
        this.headerLines = headerLines;
    }

    public int getHeaderLines() {
        return headerLines;
    }

    /** @return the size a model read from the file is compared with: none here (0) */
    public double getBaseSize() {
        // Always 0 here, so there is no size to compare with.
        return 0;
    }

    /** @return the source read (the image), or null */
    public Object getSource() {
        // Always null here.
        return null;
    }
}
