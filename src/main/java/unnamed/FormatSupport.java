package unnamed;

/** Which files the program opens as they are: those of its own model formats ({@link DataFormat}). */
public final class FormatSupport {

    private FormatSupport() {
    }

    /** @return whether files of {@code type} are of one of the program's own formats */
    public static boolean isSupported(ConsoleSink type) {
        for (DataFormat format : DataFormat.values()) {
            // Scans every format and stops at the first one whose sink equals the type.
            if (format.getSink().equals(type)) {
                return true;
            }
        }
        return false;
    }
}
