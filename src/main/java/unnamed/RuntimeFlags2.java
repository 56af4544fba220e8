package unnamed;

/** Number helpers of the point-cloud channel reader. */
public final class RuntimeFlags2 {

    private RuntimeFlags2() {
    }

    /** @return the bits needed for the values from {@code minimum} to {@code maximum} */
    public static int bitWidthFor(long minimum, long maximum) {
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
            return 0.0;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new NumberFormatException(name + ": " + text);
        }
    }
}
