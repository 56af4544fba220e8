/*
 * Makes a named, always-active scene object that stands in for one other object. Every geometric
 * query, bounds, drawables, mesh and matrix call is passed straight to that object.
 */
package unnamed;

/**
 * A folder of the scene holding one item ({@link FolderRef#create}): it is measured, bounded and drawn as its item.
 */
public class FolderItem extends ActiveState {

    private final ActiveState item;

    public FolderItem(String name, ActiveState item) {
        super(name, (byte) 0);
        this.item = item;
        // The folder takes its context and owner from its item, so it belongs wherever the item
        // does.
        init(item.getContext(), item.getOwner());
        active = true;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        return item.containsPoint(x, y, z);
    }

    @Override
    public double signedDistance(double x, double y, double z) {
        return item.signedDistance(x, y, z);
    }

    @Override
    public AuxiliaryData getShapeBounds() {
        return item.getShapeBounds();
    }

    @Override
    public AuxiliaryData getMinBounds() {
        return item.getMinBounds();
    }

    @Override
    public Object getDrawables() {
        return item.getDrawables();
    }

    @Override
    public ShapeHandle createMesh(boolean simpleMesh, boolean highDetailMesh, double uv1, int uv2,
            double edgeTolerance, boolean calculateUV2, boolean variableEdgeLength) {
        return item.createMesh(simpleMesh, highDetailMesh, uv1, uv2, edgeTolerance, calculateUV2, variableEdgeLength);
    }

    @Override
    public AppContext6.Account getMatrix() {
        return item.getMatrix();
    }
}
