package Services;

/**
 * A vector taken as the direction of a line under the name some files use for it: a {@link geometry.Line}.
 */
public interface Line extends geometry.Line {
}
