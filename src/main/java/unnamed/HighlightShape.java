package unnamed;

/**
 * The shape that highlights an object in a 3D viewer: the box around it.
 */
public class HighlightShape {

    private final AuxiliaryData box;

    private HighlightShape(AuxiliaryData box) {
        this.box = box;
    }

    /**
     * @param pkg the package of the object (unused: the box is given in the scene)
     * @return the shape of the box, or null without a box
     */
    public static HighlightShape create(AuxiliaryData box, PackageBase pkg) {
        // Callers must check for null when no box is given.
        return box == null ? null : new HighlightShape(box);
    }

    /** @return whether there is something to draw: the box holds a volume */
    public boolean hasGeometry() {
        // The sizes are summed, so a box that is flat in some dimensions still counts. For
        // example, sizes 0, 0 and 2 give true.
        return AuxiliaryData.isValid(box) && box.getSizeX() + box.getSizeY() + box.getSizeZ() > 0;
    }
}
