package unnamed;

/** Number helpers of the point-cloud channel reader. */
public final class RuntimeFlags2 {

    private final java.io.File file;

    private RuntimeFlags2(java.io.File file) {
        this.file = file;
    }

    /**
     * @param file  a scan file (E57)
     * @param cache whether its layers may be kept once read
     * @return the reader of the file (it is read when a layer is asked for)
     */
    public static RuntimeFlags2 create(java.io.File file, boolean cache) {
        // The cache flag is not kept.
        return new RuntimeFlags2(file);
    }

    public java.io.File getFile() {
        return file;
    }

    /** No E57 reader is at hand: reading a layer of the file is refused. */
    public LayerDefinition getLayer(String name) {
        // Always throws, whatever the name.
        throw new UnsupportedOperationException("E57 scan files are not supported: " + file);
    }

    /** @return the bits needed for the values from {@code minimum} to {@code maximum} */
    public static int bitWidthFor(long minimum, long maximum) {
        // Example: 0 to 255 gives 8 bits, and equal bounds give 0. A difference past
        // Long.MAX_VALUE wraps negative and gives 64.
        return 64 - Long.numberOfLeadingZeros(maximum - minimum);
    }

    /**
     * @param name     what the text holds, named in the error
     * @param required whether a blank text is refused (else it reads as 0)
     */
    public static Number parseNumber(String text, String name, boolean required) {
        if (text == null || text.isBlank()) {
            if (required)
                throw new NumberFormatException(name + ": no value");
            // A blank optional text gives a Double 0.0.
            return 0.0;
        }
        try {
            // Surrounding blanks are ignored, so " 3.5 " reads as 3.5.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            // The message names the field and the text as given.
            throw new NumberFormatException(name + ": " + text);
        }
    }
}
