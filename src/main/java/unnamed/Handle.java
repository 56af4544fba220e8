package unnamed;

/**
 * A handle on a piece of work the program runs (a load, an export, a rebuild): what a task reports its
 * progress and output to. A notice ({@link ActionRecord}) may follow one.
 */
public class Handle {

    /** What a task's report lines begin with. */
    public static final String prefix = "";

    private final StringBuilder content = new StringBuilder();

    /** Adds a line {@code key value} to the report. */
    public synchronized void add(String key, String value) {
        // Synchronized so that lines from concurrent tasks never mix inside one line. Each line is
        // the key, a space, the value and a newline.
        content.append(key).append(' ').append(value).append('\n');
    }

    /** Reports a failure or notice: its title and text. */
    public void report(String title, String text) {
        // Goes through add, so it holds the same lock.
        add(title, text);
    }

    /** @return the lines reported so far */
    public synchronized String getContent() {
        return content.toString();
    }
}
