package unnamed;

import javax.swing.JTree;

/**
 * A tree of the program whose expansion events its handlers follow. {@link #getMode()} is the mode the
 * parsers run in: it is always set in the running program (the loops check their bounds first when it is).
 */
public class TreeNodeSource extends JTree {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed when the class loads, so getMode never returns null.
     */
    private static final String MODE = TreeNodeSource.class.getSimpleName();

    /** @return the tree table model shown */
    public ColumnSpec getColumnSpec() {
        // Throws ClassCastException when the model is not a ColumnSpec.
        return (ColumnSpec) getModel();
    }

    /**
     * @return the parsing mode in force, never null
     */
    public static String getMode() {
        return MODE;
    }
}
