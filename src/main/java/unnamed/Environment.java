package unnamed;

/**
 * The conventions of the display the values are shown in: whether the vertical axis is z (the package's own frame
 * has y up) and the unit factor.
 */
public class Environment {

    private boolean zUp;
    private double unitScale = 1.0;

    /** @return whether values are shown with z as the vertical axis */
    public boolean isZUp() {
        return zUp;
    }

    /** @return the factor lengths are multiplied by when shown */
    public double getUnitScale() {
        return unitScale;
    }
}
