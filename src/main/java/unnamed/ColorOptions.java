package unnamed;

/** How the user reaches the colour and drawing items of a property page. */
public class ColorOptions {

    /**
     * These are set once by the constructor and can be read only inside the package.
     */
    final AccessLevel color;
    final AccessLevel drawn;
    final AccessLevel drawnInMap;
    final AccessLevel drawnIn3d;
    final AccessLevel localize;

    public ColorOptions(AccessLevel color, AccessLevel drawn, AccessLevel drawnInMap, AccessLevel drawnIn3d,
            AccessLevel localize, AccessLevel title) {
        this.color = color;
        this.drawn = drawn;
        this.drawnInMap = drawnInMap;
        this.drawnIn3d = drawnIn3d;
        this.localize = localize;
    }
}
