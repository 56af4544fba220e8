package unnamed;

/**
 * A chain of filter conditions: each link holds one {@link FilterCondition} and may be followed by another link,
 * joined by a {@link LogicalOp}. A row passes when the chain, read from its first link, holds.
 */
public class CompositeFilter {

    private final FilterCondition condition;
    private CompositeFilter next;
    /**
     * The join used when append is given no operator.
     */
    private LogicalOp op = LogicalOp.L_OR;

    /**
     * @param condition the link's condition
     */
    public CompositeFilter(FilterCondition condition) {
        this.condition = condition;
    }

    /**
     * Puts a link after this one.
     *
     * @param node the next link
     * @param op how it is joined to this one
     */
    public void append(CompositeFilter node, LogicalOp op) {
        // Replaces any link already after this one; the old rest of the chain is dropped.
        this.next = node;
        this.op = op == null ? LogicalOp.L_OR : op;
    }

    /**
     * @param columnNames the names of the row's columns
     * @param cells the row's cells
     * @param leaf whether the row has no children
     * @return whether the row passes the chain from this link on
     */
    public boolean matches(String[] columnNames, Object[] cells, boolean leaf) {
        // A link with no condition lets every row pass.
        boolean result = condition == null || condition.matches(columnNames, cells, leaf);
        if (next == null) {
            return result;
        }
        // Read right to left with no precedence: a OR b AND c is a OR (b AND c). The rest of the
        // chain is always evaluated first.
        return op.apply(result, next.matches(columnNames, cells, leaf));
    }
}
