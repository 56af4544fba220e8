package unnamed;

/**
 * The conventions of the display the values are shown in: whether the vertical axis is z (the package's own frame
 * has y up) and the unit factor.
 */
public class Environment implements ListItem {

    private boolean zUp;
    /**
     * 1.0 by default: lengths are shown unchanged.
     */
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

    private final Config config;
    private final DefinitionKind kind;
    private final String name;

    public Environment() {
        // No base, no coordinate system, system kind, a blank name and metres.
        this(null, null, DefinitionKind.SYSTEM, "", null);
    }

    /**
     * A coordinate format an import can read points in.
     *
     * @param base   the format it is made from, or null
     * @param config the coordinate system of the format, or null
     * @param kind   where the format comes from
     * @param name   its name, as lists show it
     * @param unit   the unit of its lengths, or null for metres
     */
    public Environment(Environment base, Config config, DefinitionKind kind, String name, Unit unit) {
        // A given config wins; only a null config with a base takes the base's, e.g. a base with
        // config C and null given gives C.
        this.config = config != null || base == null ? config : base.config;
        this.kind = kind;
        this.name = name;
        // A null unit means metres, factor 1.0.
        this.unitScale = unit == null ? 1.0 : unit.getFactor();
    }

    @Override
    public Config getConfig() {
        return config;
    }

    public DefinitionKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return name;
    }

    /** @return the conventions the program shows values in */
    public static Environment getInstance() {
        return INSTANCE;
    }

    /** @return the platform the program draws on (these conventions' own) */
    public Environment getPlatform() {
        // Returns this same object.
        return this;
    }

    /** @return the renderer Java3D draws the 3D views with */
    public Renderer getRenderer() {
        // Reads Java3D's j3d.renderer property; when it is unset the renderer gets an empty name.
        Object name = org.jogamp.java3d.VirtualUniverse.getProperties().get("j3d.renderer");
        return new Renderer(name == null ? "" : name.toString());
    }

    /** A renderer, by its name. */
    public record Renderer(String getName) {
    }
}
