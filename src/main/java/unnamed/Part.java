package unnamed;

/** A part of a cut: a shape that is kept or taken away when a cut geometry is computed. */
public interface Part {
}
