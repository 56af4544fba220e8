package unnamed;

/** A command attached to a node: it asks the node's property page to show one of the node's columns. */
public class Command2 implements Message {

    private final Column column;

    public Command2(Column column) {
        this.column = column;
    }

    public Column getColumn() {
        return column;
    }
}
