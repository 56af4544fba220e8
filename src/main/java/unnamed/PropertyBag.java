package unnamed;

/**
 * The values an application event carries, by name (the clock's or timer's state, a panel's change, ...), as the
 * {@link ContentVisitor}s receive them.
 */
public class PropertyBag extends PropertyMap {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty; counts, second values and key order all come from PropertyMap.
     */
    public PropertyBag() {
        super();
    }
}
