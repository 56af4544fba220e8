package unnamed;

/**
 * Small checks on text.
 */
public final class TextChecks {

    private TextChecks() {
    }

    /**
     * @return true when {@code text} is null, empty or only white space
     */
    public static boolean isBlank(String text) {
        // trim() drops only characters up to U+0020, so other Unicode spaces count as text.
        return text == null || text.trim().isEmpty();
    }
}
