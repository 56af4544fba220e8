package unnamed;

/**
 * The kinds of cell an item container holds its groups in.
 */
public enum ColorType {
    /**
     * name() and valueOf() depend on this exact constant name.
     */
    DacElements
}
