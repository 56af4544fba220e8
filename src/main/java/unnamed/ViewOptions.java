package unnamed;

/** How the user reaches the view items (propagation, transparency) of a property page. */
public class ViewOptions {

    /**
     * Package-private, read directly by classes of this package.
     */
    final AccessLevel propagate;
    final AccessLevel transparency;

    public ViewOptions(AccessLevel propagate, AccessLevel transparency) {
        this.propagate = propagate;
        this.transparency = transparency;
    }
}
