package unnamed;

/** A command attached to a node: it asks the node's property page to show one of the node's columns. */
public class Command2 implements Message {

    private final Column column;
    private final NodeKind kind;
    private final java.util.List<?> arguments;

    public Command2(Column column) {
        this.column = column;
        // A command made from a column has no kind, and an empty argument list rather than null.
        this.kind = null;
        this.arguments = java.util.List.of();
    }

    /** A command of an imported model: {@code kind} with its arguments. */
    public Command2(NodeKind kind, java.util.List<?> arguments) {
        // An imported command has no column; its argument list is kept as passed, not copied.
        this.column = null;
        this.kind = kind;
        this.arguments = arguments;
    }

    public NodeKind getKind() {
        return kind;
    }

    public java.util.List<?> getArguments() {
        return arguments;
    }

    public Column getColumn() {
        return column;
    }
}
