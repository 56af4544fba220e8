package unnamed;

/**
 * A data entry that is not kept in save archives (it is made again when the session runs).
 */
public interface SkippableEntry extends DataEntry {
}
