package unnamed;

/**
 * The head of the section files of an export (its text is not known in this copy: blank).
 */
public class Header {

    /**
     * Only holds the shared template; it is never instantiated.
     */
    private Header() {
    }

    /** The text at the head of a section file. */
    public static final TextTemplate template = new TextTemplate("");
}
