package unnamed;

/**
 * The attribute sources the program provides itself, kept in JSON by their constant's name. None of the first
 * commit's code names one, so none is listed here: {@link #valueOf} refuses every name read.
 */
public enum SourceType implements Providers {
}
