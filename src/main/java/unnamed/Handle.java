package unnamed;

/**
 * A handle on a piece of work the program runs (a load, an export, a rebuild): what a task reports its
 * progress and output to. A notice ({@link ActionRecord}) may follow one.
 */
public class Handle {
}
