package unnamed;

/**
 * A unit of work the program runs (a start, an import, an export, ...); the front ends are told when one starts.
 */
public class Task {
}
