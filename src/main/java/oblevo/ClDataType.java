package oblevo;

/** The OpenCL scalar types of buffer elements, with their size in bytes. */
public enum ClDataType {
    /**
     * Bytes per element: 100 elements of 4 CL_FLOAT channels take 100 × 4 × 4 = 1600 bytes.
     */
    CL_CHAR(1),
    CL_UCHAR(1),
    CL_INT(4),
    CL_FLOAT(4);

    private final int size;

    ClDataType(int size) {
        this.size = size;
    }

    /** @return the size of one element in bytes */
    public int getSize() {
        return size;
    }
}
