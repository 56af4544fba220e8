package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A row of a form for a point (see {@link MoneyUtil#addPointRow}): its label, the x/y/z fields, and the labels that
 * show how far each value is from the pose's translation.
 */
public class PointRow {

    /**
     * A plain holder of public fields, filled in by the code that builds the row.
     */
    public JLabel label;
    /** the unit shown before each difference */
    public String unit;
    /** whether the differences are shown */
    public boolean showDelta;
    /** the pose whose translation the fields start from */
    public geometry.Matrix4 account;
    /**
     * The fields and the delta labels share the axis order x, y, z.
     */
    public JTextField xField;
    public JTextField yField;
    public JTextField zField;
    public JLabel xDelta;
    public JLabel yDelta;
    public JLabel zDelta;
}
