package oblevo;

/** The element types of buffers under their OpenCL names. */
public final class ClConstants {

    /**
     * These are the enum's own constants, so == holds between both names.
     */
    public static final ClDataType CL_CHAR = ClDataType.CL_CHAR;
    public static final ClDataType CL_UCHAR = ClDataType.CL_UCHAR;
    public static final ClDataType CL_FLOAT = ClDataType.CL_FLOAT;

    private ClConstants() {
    }
}
