package e;

/**
 * A point given to a position field under the short name some files use for it.
 */
public interface h_2 extends geometry.Position2 {
}
