package unnamed;

/**
 * The conventions of the display the values are shown in: whether the vertical axis is z (the package's own frame
 * has y up) and the unit factor.
 */
public class Environment implements ListItem {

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

    private static final Environment INSTANCE = new Environment();

    /** @return the conventions the program shows values in */
    public static Environment getInstance() {
        return INSTANCE;
    }

    /** @return the platform the program draws on (these conventions' own) */
    public Environment getPlatform() {
        return this;
    }

    /** @return the renderer Java3D draws the 3D views with */
    public Renderer getRenderer() {
        Object name = org.jogamp.java3d.VirtualUniverse.getProperties().get("j3d.renderer");
        return new Renderer(name == null ? "" : name.toString());
    }

    /** A renderer, by its name. */
    public record Renderer(String getName) {
    }
}
