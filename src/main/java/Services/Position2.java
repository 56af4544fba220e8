package Services;

/**
 * A point of float coordinates as {@link unnamed.Geometry2#distanceSquared} measures it (a {@link Point32}). It is
 * not {@link geometry.Position2}: that one reads double coordinates, which a float point's final getters can't give.
 */
public interface Position2 extends geometry.Position {
}
