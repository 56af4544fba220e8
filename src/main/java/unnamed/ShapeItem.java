package unnamed;

/**
 * An item that carries its own shape, so that it counts as sized even with no elements.
 */
public class ShapeItem extends Body {

    public ShapeItem(AppContext appContext, byte permissions) {
        // Passes both arguments on to Body unchanged.
        super(appContext, permissions);
    }
}
