package unnamed;

/** A box region a cut geometry is limited to. */
public interface CutRegion {
}
