package unnamed;

/**
 * A model placed in the scene: its layer of pages, where it stands (location, rotation in radians about x, y, z,
 * and scale) and the bounds it covers.
 */
public class DropHandler2 {

    private final Layer layer;
    private geometry.Vector3 location = new geometry.Vector3();
    private geometry.Vector3 rotation = new geometry.Vector3();
    /**
     * Scale starts at 1.
     */
    private double scale = 1;

    public DropHandler2(Layer layer) {
        this.layer = layer;
    }

    public Layer getLayer() {
        return layer;
    }

    /** @return the bounds of the model's pages */
    public AuxiliaryData getAuxiliaryData() {
        // A model without a layer has no bounds.
        return layer == null ? null : layer.getRoot();
    }

    /**
     * The stored vector itself is returned, and the setters keep the reference they are given.
     */
    public geometry.Vector3 getLocation() {
        return location;
    }

    public void setLocation(geometry.Vector3 location) {
        this.location = location;
    }

    public geometry.Vector3 getRotation() {
        return rotation;
    }

    public void setRotation(geometry.Vector3 rotation) {
        this.rotation = rotation;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** @return whether the model is highlighted in its own colours: no, in the default style */
    public boolean hasCustomStyle() {
        // Always false.
        return false;
    }
}
