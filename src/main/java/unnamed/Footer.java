package unnamed;

/**
 * The line of the body files of an export that tells when they were written (its text is not known in this
 * copy: blank).
 */
public class Footer {

    private Footer() {
    }

    /** The text at the top of a body file; its placeholder takes the time. */
    public static final TextTemplate template = new TextTemplate("");
}
