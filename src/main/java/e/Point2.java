package e;

/** A point of the scene as the screen projections take it: anything with three coordinates. */
public interface Point2 extends geometry.Line {
}
