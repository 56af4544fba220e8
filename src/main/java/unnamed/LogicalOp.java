package unnamed;

/**
 * How two filter conditions of a {@link CompositeFilter} chain are joined.
 */
public enum LogicalOp {
    /** Both must hold. */
    L_AND,
    /** One of them must hold. */
    L_OR;

    /**
     * @param a the first result
     * @param b the second result
     * @return the joined result
     */
    public boolean apply(boolean a, boolean b) {
        // Both operands are already evaluated, so no short-circuit saves any work here.
        return this == L_AND ? a && b : a || b;
    }
}
