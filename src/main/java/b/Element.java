package b;

/**
 * One entry of a preference {@link Item}: a mouse binding ({@link Settings}) or another kind of value that the
 * item's panel shows by its label only.
 */
public interface Element {
}
